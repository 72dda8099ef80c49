/*
 * Shows an implicit on/off list for one option and reports the choice to the owning GameApp: a
 * selection passes the list's title with true for the first item, and the back command cancels.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ChoiceList extends List
		implements CommandListener {

	/**
	 * Implicit two-item list: index 0 is on and 1 is off. The initial selection follows state.
	 */
	public ChoiceList(GameApp owner, GameStrings strings, String title, boolean state) {
		super(title, List.IMPLICIT);
		this.owner = owner;
		// Item order matters, since commandAction reads index 0 as on.
		append(strings.getString(GameStrings.ON), null);
		append(strings.getString(GameStrings.OFF), null);
		if (state)
			setSelectedIndex(0, true);
		else
			setSelectedIndex(1, true);
		addCommand(new Command(strings.getString(GameStrings.BACK), Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND) {
			boolean state = getSelectedIndex() == 0;
			owner.applyOption(getTitle(), state);
		} else {
			owner.cancelOption();
		}
	}

	private final GameApp owner;
}
