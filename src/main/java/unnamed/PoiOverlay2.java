/*
 * Map overlay that keeps its OverlayItems in its own list and lets the superclass read them
 * through size and createItem; populate runs after every add or remove. draw paints every item
 * itself, using the centred my-position bitmap for item 0 while showMyPosition is set and a
 * bottom-anchored red dot for all others. onTap, while taps are enabled, turns on the my-position
 * marker and passes the tapped point to the listener. onTouchEvent sets moved once a drag passes
 * the touch slop, and callers read it with isMoved and clear it with setMoved.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.valronia.huanhuan.android.activity.R;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;

import java.util.ArrayList;

public class PoiOverlay2 extends ItemizedOverlay {
	private final ArrayList items = new ArrayList();
	private boolean tapEnabled = true;
	
	private boolean moved = false ;
	private float downX, downY;
	private int touchSlop = 0;
	private GeoPointListener listener;
	private final Bitmap dotBitmap;
	//My Location BITMAP.
	private final Bitmap myPositionBitmap;
	//是否绘制我的位置BITMAP的标识
	private boolean showMyPosition= false;

	public PoiOverlay2(Context context) {
		// The superclass marker is the same red dot bound at its bottom centre, matching how draw
		// anchors the dots.
		super(boundCenterBottom(context.getResources().getDrawable(R.drawable.red_dot)));
		dotBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.red_dot);
		myPositionBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.myposition);
		int mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Stored squared so that it compares with the squared drag distance without a square root:
		// a slop of 8 gives 64.
		touchSlop = mTouchSlop * mTouchSlop;
	}
	
	public void removeItem(int index){
		try {
			// An out-of-range index is caught and printed, and populate still runs.
			if(items!= null && !items.isEmpty()){
				items.remove(index);
			}
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		populate();//更新绘制信息
	}
	
	public void addItem(OverlayItem item) {
		if (items != null) {
			items.add(item);
		}
		populate();
	}

	public void setListener(GeoPointListener listener) {
		this.listener = listener;
	}

	public void setShowMyPosition(boolean showMyPosition) {
		this.showMyPosition = showMyPosition;
	}

	public Point getAnchorPoint() {
		// The dot's bottom centre, where it meets the point: a 20x30 bitmap gives (10, 30).
		return new Point(dotBitmap.getWidth()/2, dotBitmap.getHeight());
	}

	public void setTapEnabled(boolean enabled) {
		this.tapEnabled = enabled;
	}

	public void setMoved(boolean moved) {
		this.moved = moved;
	}

	public boolean isMoved() {
		return moved;
	}

	@Override
	protected OverlayItem createItem(int index) {
		return (OverlayItem) items.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Projection projection = mapView.getProjection();
		for (int i = 0; i < size(); i++) {
			OverlayItem item = (OverlayItem) items.get(i);
			Point p = projection.toPixels(item.getPoint(), null);
			// Only item 0 can take the my-position bitmap, and it is centred on the point rather
			// than standing on it.
			if(i == 0  && showMyPosition){
				canvas.drawBitmap(myPositionBitmap, p.x - myPositionBitmap.getWidth()/2 , p.y-myPositionBitmap.getHeight()/2, paint); 
			}else{
				canvas.drawBitmap(dotBitmap, p.x-dotBitmap.getWidth()/2, p.y-dotBitmap.getHeight(), paint);
			}
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (!tapEnabled) {
			return false;
		}
		// Any tap while taps are enabled turns the my-position marker on.
		showMyPosition = true;
		if (listener != null) {
			listener.onGeoPointReceived(p);
		}
		return super.onTap(p, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// The origin is recorded only while it is cleared, so it stays until ACTION_UP resets
			// it; a raw coordinate of exactly 0 lets a later down replace it.
			if (downX == 0 || downY == 0) {
				downX = event.getRawX();
				downY = event.getRawY();
			}

		} else if (action == MotionEvent.ACTION_MOVE) {
			float moveX = event.getRawX();
			float moveY = event.getRawY();

			float deltaX = Math.abs(moveX - downX);
			float deltaY = Math.abs(moveY - downY);

			// Squared distance, truncated to int: a move of 6 by 6 gives 72, which passes a
			// squared slop of 64.
			int distance = (int) (deltaX * deltaX + deltaY * deltaY);
			if (distance > touchSlop) {
				// Only set true here; clearing it is left to setMoved.
				moved = true;
			}

		} else if (action == MotionEvent.ACTION_UP) {
			downX = 0;
			downY = 0;
		}
		return super.onTouchEvent(event, mapView);
	}

	@Override
	public int size() {
		return items.size();
	}
}
