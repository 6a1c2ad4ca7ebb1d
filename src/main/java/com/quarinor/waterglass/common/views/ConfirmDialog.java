/*
 * Builds a modal confirm dialog from a layout, with a title, an optional message, an optional text
 * input and sure/cancel buttons, and reports which button was tapped to a ConfirmListener. The
 * constructor inflates the layout and looks up every view, so any setter can be called right after
 * construction and before show(). showEditMode and showTextMode switch the input field, the
 * dividers and the button text size between two looks. Several setters return the dialog so calls
 * can be chained. A tap on either button first dismisses the dialog, then calls the listener if
 * one is set.
 */
package com.quarinor.waterglass.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
     private TextView titleView;
     private TextView contentView;
     private Button sureButton;
     private Button cancelButton;
     private EditText inputView;
     private View verticalDivider;
     private View bottomDivider;
     /**
      * Null until setListener is called; onClick checks for null, so taps without a listener only
      * dismiss.
      */
     private ConfirmListener listener;

     public ConfirmDialog(Context context) {
          super(context, R.style.dialog_style);
         // Outside touches are ignored, but the back key still cancels, and that path calls none
         // of the listener methods.
         setCanceledOnTouchOutside(false);
          initViews();
     }
    /**
     * Sets the message from a string resource and shows the message view if the layout had it
     * hidden, so setting the text is enough to make it appear.
     */
    public ConfirmDialog setContent(int textId){
        contentView.setText(textId);
        if(contentView.getVisibility() != View.VISIBLE){
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }
     void initViews(){
          // The layout must be set before the lookups below, because findViewById finds nothing
          // until then; both buttons send their clicks to onClick.
          setContentView(R.layout.layout_confirm_dialog);
          titleView = (TextView) this.findViewById(R.id.tv_title);
          contentView = (TextView) this.findViewById(R.id.tv_content);
          sureButton = (Button)this.findViewById(R.id.bt_sure);
          cancelButton = (Button)this.findViewById(R.id.bt_cancel);
          inputView = (EditText)this.findViewById(R.id.et_edit);
         verticalDivider = this.findViewById(R.id.view_vertical);
         bottomDivider = this.findViewById(R.id.viewbottom);

          sureButton.setOnClickListener(this);
          cancelButton.setOnClickListener(this);
     }

     // A cancel text of 0 hides the cancel button
     public void setButtonTexts(int sureText,int cancelText){
          sureButton.setText(sureText);
          if(cancelText == 0){
              cancelButton.setVisibility(View.GONE);
          }else {
              // A nonzero cancelText makes the button visible again, so a later call can undo an
              // earlier hide.
              cancelButton.setVisibility(View.VISIBLE);
              cancelButton.setText(cancelText);
          }
     }

     public void setListener(ConfirmListener listener){
          this.listener = listener;
     }

     public void setInputText(String text){ inputView.setText(text); }

    /**
     * Returns the input with leading and trailing whitespace trimmed, e.g. "  abc " gives "abc".
     */
    public String getInputText(){ return inputView.getText().toString().trim(); }

     public void setTitleTextSize(int sizeId){
          // The int goes to TextView.setTextSize(float), so it is read as a size in scaled pixels,
          // not looked up as a resource.
          titleView.setTextSize(sizeId);
     }

     public ConfirmDialog setContentTextSize(int sizeId){
         contentView.setTextSize(sizeId);
         if(contentView.getVisibility() != View.VISIBLE){
             contentView.setVisibility(View.VISIBLE);
         }
         return this;
     }

     public void showEditMode(){
          if(inputView.getVisibility() != View.VISIBLE){
              inputView.setVisibility(View.VISIBLE);
          }
          // Puts the cursor after any text set through setInputText, e.g. after "abc" it sits at
          // position 3.
          inputView.setSelection(inputView.getText().length());
         bottomDivider.setVisibility(View.INVISIBLE);
         verticalDivider.setVisibility(View.INVISIBLE);
         cancelButton.setTextSize(14);
         sureButton.setTextSize(14);
     }

    public void showTextMode(){
        if(inputView.getVisibility() != View.GONE){
            inputView.setVisibility(View.GONE);
        }
        bottomDivider.setVisibility(View.VISIBLE);
        verticalDivider.setVisibility(View.VISIBLE);
        cancelButton.setTextSize(18);
        sureButton.setTextSize(18);
    }

     public void hideTitle(){
         titleView.setVisibility(View.GONE);
     }

     @Override
     public void hide() {
          // This hide() dismisses the window instead of only hiding it, and does nothing when the
          // dialog is not showing.
          if(isShowing()){
               super.dismiss();
          }
     }

     @Override
     public void onClick(View view) {
          dismiss();
          switch(view.getId()){
               case R.id.bt_sure:
                    if(listener != null){
                         // On sure both callbacks fire in this order, and the second gets the
                         // trimmed input even when the input field is hidden.
                         listener.onConfirm();
                         listener.onConfirmWithText(getInputText());
                    }
                    break;
               case R.id.bt_cancel:
                    if(listener != null){
                         listener.onCancel();
                    }
                    break;
               default:
                    break;
          }
     }
     @Override
     public void setTitle(int titleResId) {
          titleView.setText(titleResId);
     }
     @Override
     public void show() {
          // Guarded so that calling show() on a dialog that is already showing does nothing.
          if(!isShowing()) {
               super.show();
          }
     }
     public interface ConfirmListener {
          void onConfirm();
          void onConfirmWithText(String text);
          void onCancel();
     }
}
