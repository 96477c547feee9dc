/*
 * Reuses the adult picker's list screen and result flow, changing only the layout, the result key
 * and the 17 age labels.
 */
package valnoza.flygbiljetter.flyg.nu;

/**
 * Picks a child's age as "text_alder", in the labels antalController turns into numbers.
 */
public class alderController extends vuxnaController {

	{
		layout = R.layout.aldercontroller;
		key = "text_alder";
	}

	@Override
	protected void addLabels() {
		labels.add("0-23 mån");
		for (int i = 2; i <= 17; i++)
			labels.add(i + " år");
	}
}
