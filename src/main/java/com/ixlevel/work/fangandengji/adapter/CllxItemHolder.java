/*
 * Holds one display-type row's views (a type spinner, a count input, a delete button and a title),
 * found once from the given view so callers can reuse them without repeated lookups.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class CllxItemHolder {
    private Spinner cllxSpinner;

    private EditText zdjsInput;

    private Button deleteButton;

    private TextView displayTitle;


    /**
     * The view must come from a layout holding all four ids, since the getters return whatever
     * findViewById found.
     */
    public CllxItemHolder(View view) {
        cllxSpinner = (Spinner) view.findViewById(R.id.spinner_cllx);
        zdjsInput = (EditText) view.findViewById(R.id.et_zdjs);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        displayTitle = (TextView) view.findViewById(R.id.tv_display_title);
    }

    public TextView getDisplayTitle() {
        return displayTitle;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public Spinner getCllxSpinner() {
        return cllxSpinner;
    }

    public EditText getZdjsInput() {
        return zdjsInput;
    }
}
