/*
 * Callback that receives a result list together with an integer value.
 */
package unnamed;

import java.util.List;

public interface ListResultCallback {
    void onResult(List list, int value);
}
