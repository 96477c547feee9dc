/*
 * The same list screen as the adult picker, with its own layout, its own result key and ten labels
 * from "0 barn" to "9 barn".
 */
package valnoza.flygbiljetter.flyg.nu;

/**
 * Picks the number of children, 0 to 9 (antalController has nine age slots), as "text_barn".
 */
public class barnController extends vuxnaController {

	{
		layout = R.layout.barncontroller;
		key = "text_barn";
	}

	@Override
	protected void addLabels() {
		for (int i = 0; i <= 9; i++)
			labels.add(i + " barn");
	}
}
