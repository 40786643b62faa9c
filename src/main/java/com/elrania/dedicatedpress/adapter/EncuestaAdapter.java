/*
 * Shows a survey as a RecyclerView list in which each EncuestaModel row becomes one of three
 * question layouts, chosen by its getTipo value: an open text question, a single-choice question
 * built from a JSON array of options, or a star rating question. getItemViewType passes the type
 * to onCreateViewHolder, which inflates the matching layout and holder, and onBindViewHolder casts
 * the holder back by the same type, so the two switches must stay in step. The listeners set here
 * store no answers; each one only shows the entered or chosen value in a toast.
 */
package com.elrania.dedicatedpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bluejamesbond.text.DocumentView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.model.EncuestaModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncuestaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scratch slot that each onCreateViewHolder call overwrites with the row it just inflated.
     */
    View view;
    private List<EncuestaModel> mList;
    /**
     * Set on each onCreateViewHolder call and used by the bind listeners for toasts, resources and
     * new radio buttons, so binding depends on a holder having been created first.
     */
    Activity activity;

    public EncuestaAdapter(List<EncuestaModel> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The parent's context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) parent.getContext();
        switch (viewType) {
            case EncuestaModel.PREGUNTAAB_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregabierta, parent, false);
                vh = new PregAbiertaHolder(view);
                break;
            case EncuestaModel.PREGUNTAMULT_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregmult, parent, false);
                vh = new PregMultiHolder(view);
                break;
            case EncuestaModel.PREGUNTART_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregraiting, parent, false);
                vh = new PregRatingHolder(view);
                break;
            // Only the three type constants produce a holder, so every row's getTipo must be one
            // of them.
            default:
                vh = null;
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // A null row binds nothing and leaves whatever the recycled holder showed before.
        final EncuestaModel object = mList.get(position);
        if (object != null) {
            switch (object.getTipo()) {
                case EncuestaModel.PREGUNTAAB_ITEM:
                    ((PregAbiertaHolder) holder).dVTitulo.setText(object.getSqDesc());
                    // A recycled row drops the answer typed for the question it showed before.
                    ((PregAbiertaHolder) holder).eTResp.setText("");
                    ((PregAbiertaHolder) holder).eTResp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the Done action is handled; returning false for other actions
                            // lets the editor apply its default handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // Concatenating with "" turns the field's Editable into a String
                                // for the toast.
                                Toast.makeText(activity, "" + ((PregAbiertaHolder) holder).eTResp.getText(), Toast.LENGTH_SHORT).show();

                                // hideKeyboard
                                ((InputMethodManager) v.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                case EncuestaModel.PREGUNTAMULT_ITEM:
                    ((PregMultiHolder) holder).tVTitMult.setText(object.getSqDesc());
                    JSONArray arreglo = object.getRespuestas();

                    // One slot per option; a slot stays null if parsing that option throws.
                    RadioButton[] rb = new RadioButton[arreglo.length()];

                    // The margins are in pixels, 10 on each side.
                    RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(activity.getBaseContext(), null);
                    rprms.setMargins(10, 10, 10, 10);
                    ((PregMultiHolder) holder).rBOpc.setLayoutParams(rprms);
                    ((PregMultiHolder) holder).rBOpc.setOrientation(RadioGroup.VERTICAL);
                    ((PregMultiHolder) holder).rBOpc.clearCheck();

                    // A recycled group drops the options of the question it showed before.
                    ((PregMultiHolder) holder).rBOpc.removeAllViews();
                    // Each option's id_option becomes its button's view id, so the check listener
                    // receives that id; ids must be numeric and distinct, and a non-numeric id
                    // throws NumberFormatException, which the JSONException catch below does not
                    // handle.
                    for (int i = 0; i < arreglo.length(); i++) {
                        try {
                            JSONObject json = arreglo.getJSONObject(i);

                            rb[i] = new RadioButton(activity);
                            rb[i].setText(json.getString("id_option_desc") + "");
                            rb[i].setId(Integer.parseInt(json.getString("id_option")));
                            rb[i].setTextSize(16);
                            rb[i].setTextColor(activity.getResources().getColor(R.color.white));
                            rb[i].setPadding(10, 10, 10, 10);
                            rb[i].setGravity(Gravity.CENTER_VERTICAL);
                            rb[i].setButtonDrawable(R.drawable.radio_button_sel);

                            ((PregMultiHolder) holder).rBOpc.addView(rb[i]);

                        } catch (JSONException e) {
                            // A malformed option is skipped and the remaining options still load.
                            e.printStackTrace();
                        }
                    }
                    ((PregMultiHolder) holder).rBOpc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // The group reports -1 when its check is cleared, as clearCheck does
                            // during a rebind while the previous listener is still attached; the
                            // guard below skips the toast in that case.
                            RadioButton rButton = radioGroup.findViewById(i);

                            if (rButton != null && i > -1) {
                                Toast.makeText(activity, rButton.getText() + "->" + rButton.getId(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case EncuestaModel.PREGUNTART_ITEM:
                    ((PregRatingHolder) holder).tVPregRat.setText(object.getSqDesc());
                    ((PregRatingHolder) holder).ratingBar.setRating(0);

                    ((PregRatingHolder) holder).ratingBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(activity, "Valor de esta mad..." + ((PregRatingHolder) holder).ratingBar.getRating() + " valor->" + object.getIdSurveyQuestion(), Toast.LENGTH_SHORT).show();
                        }
                    });

                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null row gives type 0.
        if (mList != null) {
            EncuestaModel object = mList.get(position);
            if (object != null) {
                return object.getTipo();
            }
        }
        return 0;
    }

    /**
     * Looks up the title and answer views once per inflated row, so binding does not search the
     * view tree again.
     */
    public static class PregAbiertaHolder extends RecyclerView.ViewHolder {

        DocumentView dVTitulo;
        EditText eTResp;

        public PregAbiertaHolder(View itemView) {
            super(itemView);
            dVTitulo = itemView.findViewById(R.id.dVTitulo);
            eTResp = itemView.findViewById(R.id.eTResp);
        }
    }

    public static class PregMultiHolder extends RecyclerView.ViewHolder {

        TextView tVTitMult;
        RadioGroup rBOpc;

        public PregMultiHolder(View itemView) {
            super(itemView);

            tVTitMult = itemView.findViewById(R.id.tVTitMult);
            rBOpc = itemView.findViewById(R.id.rBOpc);
        }
    }

    public static class PregRatingHolder extends RecyclerView.ViewHolder {

        TextView tVPregRat;
        SimpleRatingBar ratingBar;

        public PregRatingHolder(View itemView) {
            super(itemView);

            tVPregRat = itemView.findViewById(R.id.tVPregRat);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
}
