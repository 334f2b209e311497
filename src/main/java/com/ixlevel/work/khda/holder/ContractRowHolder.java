/*
 * Looks up a contract-edit row's spinner, price field and delete button once, so callers reach
 * them without repeating findViewById.
 */
package com.ixlevel.work.khda.holder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixlevel.fenjiugongjian.R;

/**
 * 合同编辑-行holder
 */
public class ContractRowHolder {

	private View rowView;

	private Spinner contractSpinner;
	private EditText priceEdit;
	private Button deleteButton;

	public ContractRowHolder(View rowView) {
		this.rowView = rowView;

		contractSpinner = (Spinner) rowView.findViewById(R.id.spinner_contract);
		priceEdit = (EditText) rowView.findViewById(R.id.et_price);
		deleteButton = (Button) rowView.findViewById(R.id.btn_delete);
	}

	/**
	 * Returns the spinner found under id spinner_contract.
	 */
	public Spinner getProductSpinner() {
		return contractSpinner;
	}

	/**
	 * Returns the edit text found under id et_price.
	 */
	public EditText getHtrwlEdit() {
		return priceEdit;
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

}
