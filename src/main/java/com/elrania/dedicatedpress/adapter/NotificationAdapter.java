/*
 * Fills a list of notifications with one row per NotificationModel, showing a title, a text and an
 * icon taken from the model's drawable resource id. Rows are recycled through a ViewHolder kept in
 * each row's tag, and each bind sets all three views again. A null item leaves the recycled row
 * unchanged.
 */
package com.elrania.dedicatedpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.model.NotificationModel;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationModel> {
    AQuery aquery;
    Activity act;
    int[] imgNotif;
    public NotificationAdapter(Context context, int resource, List<NotificationModel> items, int[] imgNotif) {
        super(context, resource, items);
        aquery = new AQuery(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        act = (Activity) context;
        this.imgNotif = imgNotif;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notification, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        NotificationModel item = getItem(position);
        if(item!=null){
            holder.tv_tit_notif.setText(item.getTituloN());
            holder.tv_tx_notif.setText(item.getTextoN());
            // getImgNotif must return a valid drawable resource id, because it is passed straight
            // to setImageResource.
            holder.imgNot.setImageResource(item.getImgNotif());

        }
        return convertView;
    }

    public static class ViewHolder{
        TextView tv_tit_notif, tv_tx_notif;
        ImageView imgNot;

        public ViewHolder(View view){
           tv_tit_notif = view.findViewById(R.id.tv_tit_notif);
           tv_tx_notif = view.findViewById(R.id.tv_tx_notif);
           imgNot = view.findViewById(R.id.imgNotif);
        }
    }
}
