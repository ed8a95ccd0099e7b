/*
 * Builds a text-input dialog on top of the common two-button dialog using a separate personal
 * nickname layout: the parent constructor creates the frame, buttons and window width, then this
 * constructor writes a prompt line and seeds an EditText with starting text and a hint. The input
 * field is never cached; getInputText and setInputText look it up by id in the dialog root on
 * every call.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitro.rocki.R;

public class CommonDialogNickNamePersonal extends CommonDialog
{
    public CommonDialogNickNamePersonal(final Context context, final String title, String pointContent,
            String contentText, String hintText, final String leftText,
            final OnClickListener leftButtonClickListener, final String rightText,
            final OnClickListener rightButtonClickListner)
    {
        this(context, R.style.Theme_CommonDialog, title, pointContent, contentText, hintText,
            leftText, leftButtonClickListener, rightText, rightButtonClickListner);
    }

    public CommonDialogNickNamePersonal(final Context context, int theme, final String title,
            String pointContent, String contentText, String hintText, final String leftText,
            final OnClickListener leftButtonClickListener, final String rightText,
            final OnClickListener rightButtonClickListner)
    {
        // Only the layout resource differs from the plain nickname dialog; the parent handles
        // title hiding, buttons and sizing.
        super(context, theme, title, R.layout.common_dialog_nickname_personal, leftText,
            leftButtonClickListener, rightText, rightButtonClickListner);

        // getContentView already holds the parent's inflated root at this point, so the prompt
        // view is found anywhere in the dialog.
        TextView pointTextTextView = (TextView)getContentView().findViewById(
            R.id.common_dialog_content_text_point);

        if (pointTextTextView != null)
        {
        	pointTextTextView.setText(pointContent);
        }

        EditText contentEditText = (EditText)getContentView().findViewById(
            R.id.common_dialog_content_text);

        if (contentEditText != null)
        {
        	contentEditText.setText(contentText);

        	// Moves the cursor to the end of the starting text, e.g. "Ann" gives position 3, and
        	// null or empty text gives 0.
        	contentEditText.setSelection(TextUtils.isEmpty(contentText) ? 0 : contentText.length());
        	contentEditText.setHint(hintText);
        }
    }
    
    /**
     * Gives the typed text, "" for an empty field, or null if the layout has no field with that
     * id.
     */
    public String getInputText()
    {
        EditText contentEditText = (EditText)getContentView().findViewById(
            R.id.common_dialog_content_text);
        
        if(contentEditText != null)
        {
            return contentEditText.getText().toString();
        }
        
        return null;
    }
    
    /**
     * Overwrites the field's text when the field exists, otherwise has no effect.
     */
    public void setInputText(String str)
    {
        EditText contentEditText = (EditText)getContentView().findViewById(
            R.id.common_dialog_content_text);
        
        if(contentEditText != null)
        {
            contentEditText.setText(str);
        }        
    }
}
