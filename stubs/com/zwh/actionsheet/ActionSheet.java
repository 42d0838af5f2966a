// Stand-in for the action sheet library's ActionSheet (com.zwh.actionsheet), which is not served
// here: a Dialog with a button per item title and a cancel button. An item calls
// onActionButtonClick with its index and dismisses with onDismiss(false); cancel, or a touch
// outside where allowed, dismisses with onDismiss(true).
package com.zwh.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet extends Dialog {
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(boolean isCancel);

        void onActionButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheet(Context context) {
        super(context);
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private String[] titles = new String[0];
        private String cancelTitle;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setActionItemTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelTitle = title;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                Button item = new Button(context);
                item.setText(titles[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.isCancel = false;
                        listener.onActionButtonClick(sheet, index);
                        sheet.dismiss();
                    }
                });
                layout.addView(item);
            }
            Button cancel = new Button(context);
            cancel.setText(cancelTitle);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });
            layout.addView(cancel);
            sheet.setContentView(layout);
            sheet.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss(sheet.isCancel);
                }
            });
            sheet.show();
            return sheet;
        }
    }
}
