package unnamed;

public abstract interface GatheringListener {
	/**
	 * Receives a gathering request's result: the gathering id, success, the request's code, the
	 * result code and an extra value.
	 */
	public abstract void onGatheringResult(String gatheringId, boolean success,
			int code, int resultCode, int extra);
}
