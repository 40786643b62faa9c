package com.elrania.dedicatedpress.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.elrania.dedicatedpress.utilities.Utilities;

/**
 * The services of a type that outside providers give, titled with the type's name.
 */
public class ExternalServicesActivity extends ClimaActivity {

	@Override
	protected void load(TextView title) {
		Bundle extras = getIntent().getExtras();
		title.setText(extras.getString("cliente_tipo_servicio_desc"));
		new AsyncTaskSelect("nombre_servicio", "descripcion_servicio", "ubicacion_servicio").execute("070|"
				+ Utilities.getClienteIdr(this) + "|" + HomeActivity.idioma_idr + "|" + extras.getString("cliente_tipo_servicio_id"));
	}
}
