/*
 * Holds three coordinates, all zero at creation, and tells whether every coordinate is exactly
 * zero; it keeps the store it was created for.
 */
package unnamed;

public class Vector3D {
	final ChatRecordStore owner;
	public Vector3D(ChatRecordStore store) {
		owner = store;
		this.x = 0.0; this.y = 0.0; this.z = 0.0;
	}

	public double x;
	public double y;
	public double z;

	public boolean isZero() {
		return (0.0 == this.x) && (0.0 == this.y) && (0.0 == this.z);
	}
}
