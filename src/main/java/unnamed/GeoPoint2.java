/*
 * Holds longitude, latitude and accuracy as doubles, all 0.0 until assigned. The constructor
 * records only the owning content.
 */
package unnamed;

public class GeoPoint2 {
    /**经度*/
    public double longitude;

    /**纬度*/
    public double latitude;
    
    /**精度*/
    public double accuracy;

    /**Owner class**/
    final ConferenceContent owner;

    public GeoPoint2(ConferenceContent theOne) {
        this.owner = theOne;
    }
}
