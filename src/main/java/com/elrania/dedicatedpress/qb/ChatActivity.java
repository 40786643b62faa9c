/*
 * Shows one chat dialog and sends new messages to it. startForResult stores the dialog in
 * QbDialogHolder and passes only its id, which onCreate looks up. Messages are loaded through
 * ChatHelper and turned into "sender: text" rows in a plain list adapter. A sent message joins the
 * list only after the server accepts it.
 */
package com.elrania.dedicatedpress.qb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/** One chat dialog: its messages, and a box to send a new one. */
public class ChatActivity extends Activity {

    private static final String EXTRA_DIALOG_ID = "dialog_id";

    private QBChatDialog dialog;
    private ArrayAdapter<String> adapter;
    private EditText etMessage;

    /** Opens the dialog's chat; the dialog is kept in QbDialogHolder and passed by id. */
    public static void startForResult(Activity activity, int requestCode, QBChatDialog dialog) {
        // The Intent carries only an int id, so the dialog object must be in the holder before the
        // activity starts.
        QbDialogHolder.getInstance().addDialog(dialog);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialog.getId().intValue());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        dialog = QbDialogHolder.getInstance().getChatDialogById(getIntent().getIntExtra(EXTRA_DIALOG_ID, 0));
        // The holder lives only in memory, so an id it does not hold, or 0 from a missing extra,
        // closes the screen.
        if (dialog == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_chat_title)).setText(dialog.getName());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
        etMessage = (EditText) findViewById(R.id.et_message);

        // Rows are appended in the order the callback delivers them; a failure only shows the
        // error text in a toast.
        ChatHelper.getInstance().loadMessages(dialog, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle params) {
                for (QBChatMessage message : messages) {
                    adapter.add(row(message));
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        ((Button) findViewById(R.id.bt_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMessage.getText().toString().trim();
                // Whitespace-only input sends nothing.
                if (text.isEmpty()) return;
                ChatHelper.getInstance().sendMessage(dialog, text, new QBEntityCallback<QBChatMessage>() {
                    @Override
                    public void onSuccess(QBChatMessage message, Bundle params) {
                        adapter.add(row(message));
                        // The box is cleared only on success, so the text stays for another try
                        // after an error.
                        etMessage.setText("");
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /** "sender: text", the sender by name when known, else by id. */
    private static String row(QBChatMessage message) {
        // Names come from QbUsersHolder, which is filled at sign-in and when a service dialog is
        // created. An unknown sender 42 writing "hola" shows as "42: hola".
        QBUser sender = QbUsersHolder.getInstance().getUserById(message.getSenderId());
        return (sender != null ? sender.getFullName() : "" + message.getSenderId()) + ": " + message.getBody();
    }
}
