/*
 * Wraps the clipboard for reading and writing plain text, and shows a simple two-button alert
 * dialog. The clipboard service is fetched once in the constructor and used by both clipboard
 * methods.
 */
package com.meldelix.basic.model;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

//    系统级的接口
public class MeldelixSystem {
    ClipboardManager clipboardManager;

    public MeldelixSystem(Context activity){
        clipboardManager=(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public  String  getCopyStr(){
        String copyString="";
        ClipData are = clipboardManager.getPrimaryClip();
        if (are!=null&&are.getItemCount()>0&&are.getItemAt(0).getText()!=null){
            // Only the first clip item is read. An empty clipboard, or a first item without text, gives "".
            copyString = are.getItemAt(0).getText().toString();
        }
        return  copyString;
    }
    public void setCopyStr(String coptStr){
        // The new clip replaces whatever is on the clipboard; "text" is only the clip's label.
        ClipData mClip = ClipData.newPlainText("text", coptStr);
        clipboardManager.setPrimaryClip(mClip);
    }

    public void showDialog(Context context,String title ,String message){
        // The dialog is built on the given context, not the one used for the clipboard, and both
        // buttons only dismiss it, so the caller gets no result back.
        AlertDialog.Builder builder=new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}
