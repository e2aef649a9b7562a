package com.ixbevo.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.um.papa.R;

/**
 * Common dialog whose message is made tappable from its first "http" to the end.
 */
public class LinkMessageDialog extends Dialog{

    private String message;
    private Context context;


    protected LinkMessageDialog(Context context, String message) {
        super(context, R.style.common_dialog_no_transparent);
        this.context = context;
        this.message = message;
    }

    private void linkifyMessage(){
        TextView messageTxt = (TextView)this.findViewById(R.id.content);
        messageTxt.setText(message);
        // Everything from the first "http" to the end of the message counts as the URL. For "abc
        // http…" the span covers index 4 to the end. Without "http" the text view keeps
        // the plain message.
        final int startPos = message.indexOf("http");
        if(startPos != -1){
            SpannableString sp = new SpannableString(message);
            URLSpan urlSpan = new URLSpan(message.substring(startPos));
            sp.setSpan(urlSpan, startPos, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageTxt.setText(sp);
            messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_common);
        this.setCanceledOnTouchOutside(false);
        // Linkifying runs after setContentView so the content TextView exists.
        linkifyMessage();
    }
}
