/*
 * Keeps the "all" filter box in step with the other filter boxes. Unchecking any box first
 * unchecks the all box. Toggling an ordinary box sets the all box to the new state once every
 * other box that is not the all box matches it. Toggling the all box itself updates the language
 * boxes instead. Exceptions are swallowed.
 */
package com.garrobex.aptvnew;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.platfrom.utils.Common;

import java.util.Iterator;

final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener
{
final ContentView screen;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		try
		{
			if (!isChecked) {
				ContentView.setFilterBoxes(screen, Common.allTag, isChecked);
			}
			String tag = (String)buttonView.getTag();
			if ((tag == null) || (!tag.equalsIgnoreCase(Common.allTag)))
			{
				// Sync the "all" box once every other box has the same state
				boolean allChecked = true;
				Iterator itr = screen.filterCheckBoxes.iterator();
				
				while (itr.hasNext())
				{
				CheckBox cb = (CheckBox)itr.next();
				// Example: with boxes A and B plus the all box, checking A while B is already
				// checked leaves allChecked true and checks the all box. If B is unchecked, the
				// loop stops early and the all box stays as it is.
				if ((!Common.allTag.equalsIgnoreCase((String)cb.getTag())) && (cb.isChecked() != isChecked))
				{
				allChecked = false;
				break;
				}
				}
				if (allChecked) {
					ContentView.setFilterBoxes(screen, Common.allTag, isChecked);
				}
			}
			else
			{
				// Toggling "all" itself passes its state to setLanguageBoxes.
				ContentView.setLanguageBoxes(screen, isChecked);
			}
		}
		catch (Exception e) {}
		}
		
		SelectAllCheckListener(ContentView screen)
		{
		this.screen = screen;
		}
}
