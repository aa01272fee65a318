package unnamed;

/**
 * Location listener of GatheringManager while it fetches the gatherings around the user. The
 * position itself reaches the manager through the session location (GlobalManager
 * getLastLocation), which the around request reads when message 16 fires, so the callbacks
 * here have nothing to hand on.
 */
public class MoveListener implements LocationListener2 {

	final GatheringManager manager;

	public MoveListener(GatheringManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLocated(double x, double y) {
	}

	@Override
	public void onPoiResult(Object result, int type, int page) {
	}

	@Override
	public void onAddressResolved(LocationResult result, double x, double y) {
	}

	@Override
	public void onLocateFailed() {
	}
}
