package unnamed;

/**
 * The owner of the option list and the message form: it takes the choice made in a ChoiceList
 * (by the list's title) or its cancel, and closes a MessageForm.
 */
public interface GameApp {
	void applyOption(String title, boolean state);

	void cancelOption();

	void closeMessage();
}
