/*
 * Keeps a single image selected in the picker. The activity's selectedCheckBox and
 * selectedPosition hold the current choice. This per-row listener updates them, the SelectableItem
 * models and whether the confirm button is enabled.
 */
package com.tormelin.setting;

import android.widget.CompoundButton;

 class ImageItemCheckListener implements CompoundButton.OnCheckedChangeListener
        {
            final ImagePickerActivity.ImagePickerAdapter owner;
            final ImagePickerActivity.ImageViewHolder holder;
            final int position;
            final SelectableItem item;

            ImageItemCheckListener(ImagePickerActivity.ImagePickerAdapter owner, ImagePickerActivity.ImageViewHolder holder, int position, SelectableItem item)
            {
                this.owner = owner;
                this.holder = holder;
                this.position = position;
                this.item = item;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked)
            {
                // Reacts only to a box other than the recorded one being checked; re-checking the
                // recorded box does nothing.
                if (checked && owner.activity.selectedCheckBox != holder.checkBox)
                {
                    item.setChecked(checked);
                    // selectedCheckBox is null when nothing has been chosen yet.
                    if (owner.activity.selectedCheckBox != null) {
                        SelectableItem previousItem = (SelectableItem)owner.getItem(owner.activity.selectedPosition);
                        // selectedPosition and selectedCheckBox still describe the old box here.
                        // The old box's own callback runs in this state.
                        owner.activity.selectedCheckBox.setChecked(false);
                        previousItem.setChecked(false);
                    }
                    // These lines must follow the uncheck above. That uncheck's callback takes the
                    // last branch and resets confirm, selectedCheckBox and selectedPosition to
                    // none (-1), and these lines then overwrite those values.
                    owner.activity.confirmButton.setEnabled(true);
                    owner.activity.selectedPosition = position;
                    owner.activity.selectedCheckBox = holder.checkBox;
                } else
                if (!checked && owner.activity.selectedCheckBox == holder.checkBox && owner.activity.selectedPosition != position)
                {
                    // The recorded box unchecked from a listener whose position differs from the
                    // recorded one clears only the recorded item's model and keeps the selection
                    // fields.
                    SelectableItem previousItem = (SelectableItem)owner.getItem(owner.activity.selectedPosition);
                    previousItem.setChecked(false);
                } else
                if (!checked && owner.activity.selectedCheckBox == holder.checkBox && owner.activity.selectedPosition == position)
                {
                    // Unchecking the current choice clears it completely; -1 means no selection.
                    SelectableItem currentItem = (SelectableItem)owner.getItem(position);
                    currentItem.setChecked(false);
                    owner.activity.confirmButton.setEnabled(false);
                    owner.activity.selectedCheckBox = null;
                    owner.activity.selectedPosition = -1;
                }
            }
        }
