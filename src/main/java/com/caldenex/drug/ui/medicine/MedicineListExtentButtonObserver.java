/*
 * Callbacks fired when the medicine list's sort, filter or category changes.
 */
package com.caldenex.drug.ui.medicine;

public interface MedicineListExtentButtonObserver {
    void onSortChanged();

    void onFilterChanged();

    void onCategoryChanged();
}
