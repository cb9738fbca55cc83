/*
 * Applies the filters chosen in the filter panel. It collects the label of each checked box into
 * screen.selectedFilters and shows an "Invalid Selection" toast if none are checked. Otherwise it
 * applies the filters and saves the screen's name, category, type, genre, channel, mode, filters
 * and option state under screen.screenKey. Then it closes the panel.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.platfrom.data.ScreenProperties;
import com.platfrom.utils.Common;

import java.util.ArrayList;
import java.util.Iterator;

final class SubmitSelectionClickListener implements View.OnClickListener
{
	final ContentView screen;
	SubmitSelectionClickListener(ContentView screen)
{
  this.screen = screen;
}
@Override
public final void onClick(View view) {
  screen.selectedFilters = new ArrayList();
  if (screen.filterCheckBoxes.size() != 0) {
    screen.selectedFilters.clear();
  }
  Iterator localIterator = screen.filterCheckBoxes.iterator();
  while (localIterator.hasNext())
  {
    CheckBox checkBox = (CheckBox)localIterator.next();
    if (checkBox.isChecked()) {
      // The box label is stored, not its tag, so the label of the all box is also added when that
      // box is checked.
      screen.selectedFilters.add((String)checkBox.getText());
    }
  }
  if (screen.selectedFilters.size() == 0)
  {
    Toast.makeText(screen.context, "Invalid Selection", Toast.LENGTH_LONG).show();
  }
  else
  {
    screen.applyFilters(screen.selectedFilters, screen.optionCheckBox.isChecked());
    screen.filterView.setBackgroundDrawable(null);
    ScreenProperties sc = new ScreenProperties();
    sc.setName(screen.screenName);
    sc.setCategory(screen.screenCategory);
    sc.setType(screen.screenType);
    sc.setGenre(screen.screenGenre);
    sc.setChannel(screen.screenChannel);
    sc.setMode(screen.screenMode);
    sc.setFilters(screen.selectedFilters);
    sc.setOptionChecked(screen.optionCheckBox.isChecked());
    // The saved ScreenProperties carries the same filter list object that was just passed to
    // applyFilters.
    Common.saveScreenProperties(screen.screenKey, sc);
    
    screen.closeFilters();
  }
}
}
