/*
 * Receives a medicine box row's rename cancel and save events.
 */
package com.caldenex.drug.ui.view;

public interface MedicineBoxListItemEditListener {
    public void onCancel();

    public void onSave();
}
