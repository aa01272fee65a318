package unnamed;

public abstract interface TelcharSaveCallback {
	/**
	 * Receives the edited text, a save flag, start and end dates as ints, and the entity id.
	 */
	public abstract void onSave(String text, boolean save,
			int startDate, int endDate, int entityId);
}
