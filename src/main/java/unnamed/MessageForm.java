/*
 * Shows a titled message with a single back-type button; any command on the form, that button
 * included, asks the owning GameApp to close it through closeMessage.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageForm extends Form
		implements CommandListener {

	public MessageForm(GameApp owner, String title, String message,
	                   String button) {
		super(title);
		this.owner = owner;
		append(message);
		addCommand(new Command(button, Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		owner.closeMessage();
	}

	private final GameApp owner;
}
