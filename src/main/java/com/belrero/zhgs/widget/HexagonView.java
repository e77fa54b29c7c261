/*
 * Arranges a grid of HexagonButton children on concentric hexagonal rings and keeps them in step
 * with a parallel list of HexagonItem data, so child i always shows items.get(i) and is placed at
 * ring center i. The item list comes from SharedPreferences when a saved count exists, otherwise
 * from a built-in default set. A long press starts a drag: a floating copy follows the finger and
 * release swaps the two cells' items. A short tap reports the item to a listener. A pinch routes
 * through a scale detector that suspends dragging while it runs.
 */
package com.belrero.zhgs.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.belrero.util.DensityHelper;
import com.belrero.zhgs.R;

import java.util.ArrayList;
import java.util.List;

public class HexagonView extends ViewGroup implements View.OnTouchListener,
		View.OnLongClickListener {

	/**
	 * One computed cell center; round is the ring number and index the position within that ring,
	 * which getByRI uses to find corner cells. Ring 0 stores its single center with index 1.
	 */
	class CircleCenteter {
		int round = 0;
		int index = 0;
		double x;
		double y;

		public CircleCenteter(double x, double y, int round, int index) {
			this.x = x;
			this.y = y;
			this.round = round;
			this.index = index;
		}
	}

	private static final String TAG = "SpecailView";
	private HexagonButton moveView;
	private int mChildCount, centerX, centerY;
	private int childHeight, childWidth, childRadius;
	private int initialX, initialY;
	private int lastTouchX, lastTouchY;
	private boolean movingView;
	private boolean isDraggedEnable = true;
	public boolean isTranslateEnabled = true;

	// ////////////////////////////////MoveView///////////////////////////////////////
	// MULTI TOUCH
	private static final int PADDING = 10;
	/**
	 * Base for view and item ids; a default item with seq n gets id ID + n.
	 */
	private static final int ID = 0x10000;
	/**
	 * Indices into both items and the child list; -1 means none, and touchUp and ACTION_CANCEL
	 * reset both to -1.
	 */
	private int dragged = -1, target = -1;
	// real objects in ArrayList
	private List<HexagonItem> items = new ArrayList<HexagonItem>();
	private onItemClickListener itemClickListener;

	public boolean isScaleEnabled = true;
	public float minimumScale = 1.0f;
	public float maximumScale = 2.0f;

	private ScaleGestureDetector mScaleGestureDetector;

	private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
	private float mPrevX;
	private float mPrevY;

	private SharedPreferences spPreferences;

	public HexagonView(Context context) {
		super(context);
		Log.i(TAG, "SpecailView()");
		init();
	}

	public HexagonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "SpecailView( , )");
		init();
	}

	public HexagonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i(TAG, "SpecailView( , , )");
		init();
	}

	/**
	 * Default cell width is 24% of the screen width minus three paddings, e.g. a 1080 px screen
	 * gives (1080 - 30) * 0.24 = 252 px wide and a radius of 126. The preferences must be opened
	 * before initOriginData, which reads the saved count from them.
	 */
	private void init() {
		childWidth = (int) ((DensityHelper.getScreenWidth(getContext()) - 3 * PADDING) * 0.24);
		childHeight = childWidth;
		childRadius = childWidth / 2;
		setOnTouchListener(this);
		setOnLongClickListener(this);

		items.clear();

		mScaleGestureDetector = new ScaleGestureDetector(
				new ScaleGestureListener());

		spPreferences = getContext().getSharedPreferences(
				"com.belrero.zhgs.home", Context.MODE_PRIVATE);

		initOriginData();
	}

	/**
	 * Rebuilds items from the keys written by save, with index i reading "id"+i, "text"+i,
	 * "src"+i, "center"+i and "notice"+i. Seq and num are not stored, so they are not restored
	 * here. Child views are not touched, and callers must call refresh afterwards.
	 */
	public void restore() {
		items.clear();

		int total = spPreferences.getInt("total", 0);
		for (int index = 0; index < total; index++) {
			HexagonItem item = new HexagonItem();
			int id = spPreferences.getInt("id" + index, 0);
			item.setId(id);
			String text = spPreferences.getString("text" + index, null);
			item.setText(text);
			String src = spPreferences.getString("src" + index, null);
			item.setSrc(src);
			String centerres = spPreferences
					.getString("center" + index, null);
			item.setCenterres(centerres);
			String righttopres = spPreferences.getString("notice" + index,
					null);
			item.setRighttopres(righttopres);
			items.add(item);
		}
	}

	public void save() {
		SharedPreferences.Editor edit = spPreferences.edit();
		edit.putInt("total", items.size());
		for (int index = 0; index < items.size(); index++) {
			HexagonItem item = items.get(index);
			edit.putInt("id" + index, item.getId());
			edit.putString("text" + index, item.getText());
			edit.putString("src" + index, item.getSrc());
			edit.putString("center" + index, item.getCenterres());
			edit.putString("notice" + index, item.getRighttopres());
		}
		// commit writes synchronously, so the values are on disk when save returns.
		edit.commit();
	}

	/**
	 * Uses the defaults only when no "total" is stored. The 19 fixed items plus 108 generated ones
	 * make 127, which exactly fills rings 0 to 6 (1 + 6 + 12 + 18 + 24 + 30 + 36). Defaults are
	 * not saved here.
	 */
	private void initOriginData() {
		// 存放标准数据
		int total = spPreferences.getInt("total", 0);
		if (total == 0) {
			HexagonItem item00 = new HexagonItem();
			item00.setSeq(0);
			item00.setId(ID);
			item00.setSrc("center0");
			items.add(item00);

			HexagonItem item01 = new HexagonItem();
			item01.setSeq(1);
			item01.setId(ID + 1);
			item01.setSrc("round01");
			items.add(item01);

			HexagonItem item02 = new HexagonItem();
			item02.setSeq(2);
			item02.setId(ID + 2);
			item02.setSrc("round02");
			items.add(item02);

			HexagonItem item03 = new HexagonItem();
			item03.setSeq(3);
			item03.setId(ID + 3);
			item03.setSrc("round03");
			items.add(item03);

			HexagonItem item04 = new HexagonItem();
			item04.setSeq(4);
			item04.setId(ID + 4);
			item04.setSrc("round04");
			items.add(item04);

			HexagonItem item05 = new HexagonItem();
			item05.setSeq(5);
			item05.setId(ID + 5);
			item05.setSrc("round05");
			items.add(item05);

			HexagonItem item06 = new HexagonItem();
			item06.setSeq(6);
			item06.setId(ID + 6);
			item06.setSrc("round06");
			items.add(item06);

			HexagonItem item07 = new HexagonItem();
			item07.setSeq(7);
			item07.setId(ID + 7);
			item07.setSrc("unsoal");
			items.add(item07);

			HexagonItem item08 = new HexagonItem();
			item08.setSeq(8);
			item08.setId(ID + 8);
			item08.setSrc("unsoal");
			items.add(item08);

			HexagonItem item09 = new HexagonItem();
			item09.setSeq(9);
			item09.setId(ID + 9);
			item09.setSrc("hotline");
			items.add(item09);

			HexagonItem item10 = new HexagonItem();
			item10.setSeq(10);
			item10.setId(ID + 10);
			item10.setSrc("unsoal");
			items.add(item10);

			HexagonItem item11 = new HexagonItem();
			item11.setSeq(11);
			item11.setId(ID + 11);
			item11.setSrc("unsoal");
			items.add(item11);

			HexagonItem item12 = new HexagonItem();
			item12.setSeq(12);
			item12.setId(ID + 12);
			item12.setSrc("report");
			items.add(item12);

			HexagonItem item13 = new HexagonItem();
			item13.setSeq(13);
			item13.setId(ID + 13);
			item13.setSrc("unsoal");
			items.add(item13);

			HexagonItem item14 = new HexagonItem();
			item14.setSeq(14);
			item14.setId(ID + 14);
			item14.setSrc("unsoal");
			items.add(item14);

			HexagonItem item15 = new HexagonItem();
			item15.setSeq(15);
			item15.setId(ID + 15);
			item15.setSrc("ic_mynear");
			items.add(item15);

			HexagonItem item16 = new HexagonItem();
			item16.setSeq(16);
			item16.setId(ID + 16);
			item16.setSrc("unsoal");
			items.add(item16);

			HexagonItem item17 = new HexagonItem();
			item17.setSeq(17);
			item17.setId(ID + 17);
			item17.setSrc("unsoal");
			items.add(item17);

			HexagonItem item18 = new HexagonItem();
			item18.setSeq(18);
			item18.setId(ID + 18);
			item18.setSrc("weifa");
			items.add(item18);

			// Generated items continue the numbering, so loop index 3 becomes seq 22, index 6 seq
			// 25, index 12 seq 31 and index 15 seq 34.
			for (int index = 0; index < 108; index++) {
				HexagonItem item19 = new HexagonItem();
				item19.setSeq(19 + index);
				item19.setId(ID + 19 + index);
				if (index == 3) {
					item19.setSrc("unsoal");
					item19.setCenterres("ic_location");
					item19.setText("杭州");
				} else if (index == 6) {
					item19.setSrc("unsoal");
					item19.setCenterres("ic_user");
				} else if (index == 12) {
					item19.setSrc("ic_special");
				} else if (index == 15) {
					item19.setSrc("ic_mysee");
				} else
					item19.setSrc("unsoal");
				items.add(item19);
			}
			refresh(false);
		} else {
			restore();
			refresh(true);
		}
	}
	
	/**
	 * 显示或隐藏新增的菜单项
	 * @param isshow
	 */
	public void addNewItem(boolean isshow) {
		
		// An empty or missing "minFirst" preference selects the "ic_min_1" image, and any stored
		// value selects "ic_min". Hiding turns the cell back into a blank "unsoal" one.
		String isFirst = spPreferences.getString("minFirst", "");
		for (int index = 0; index < items.size(); index++) {
			HexagonItem item = items.get(index);
			if(item.getId() == ID + 10) {
				if(isshow) {
					if(TextUtils.isEmpty(isFirst)) {
						item.setSrc("ic_min_1");
					}
					else {
						item.setSrc("ic_min");
					}
				}
				else {
					item.setSrc("unsoal");
				}
			}
		}
		
		refresh(false);
	}

	/**
	 * Discards every child and creates one button per item in list order, which restores the
	 * invariant that child index equals item index. The button ids come from the item ids.
	 */
	public void refresh(boolean flags) {
		this.removeAllViews();
		moveView = null;
		boolean hasCopy = endsWithCopy();
		for (int i = 0; i < items.size(); i++) {
			HexagonItem item = items.get(i);
			HexagonButton button = new HexagonButton(getContext(), item);
			button.setId(item.getId());
			// When flags is true the last item is hidden if it is a copy. After a drag,
			// moveDraggedView appends a copy of the dragged item to items, so a saved list can end
			// with that copy.
			if (hasCopy && (i == items.size() - 1)) {
				if (flags) {
					button.setVisibility(View.GONE);
				}
				moveView = button;
			}
			this.addView(button);
		}
	}

	/**
	 * Reports whether the last item's id repeats an earlier one. An empty or one-item list has no
	 * earlier entries and gives false.
	 */
	private boolean endsWithCopy() {
		int last = items.size() - 1;
		for (int i = 0; i < last; i++) {
			if (items.get(i).getId() == items.get(last).getId()) {
				return true;
			}
		}
		return false;
	}

	// 设置放缩比度
	public void setParam(int parentwidth) {

		// The width is stored directly as the cell size, and the centers are recomputed at once
		// from the center measured last. requestLayout then makes onMeasure derive centerY from
		// the new width.
		childWidth = parentwidth;
		childHeight = childWidth;
		childRadius = childWidth / 2;

		computerPoint(centerX, centerY, childHeight);

		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(wSize, hSize);
		this.centerX = wSize / 2;
		// The vertical center sits far enough down for two cell widths, three quarters of another,
		// 25 px and a dimension resource.
		this.centerY = (int) (childWidth * 2 + childWidth * 1.5 / 2 + 25 + getResources()
				.getDimension(R.dimen.space_size_xxlarge));
		// 计算出所有的childView的宽和高
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {

			View childView = getChildAt(i);

			// Passes the pixel sizes straight in as measure specs, so their mode bits are zero,
			// which is MeasureSpec.UNSPECIFIED.
			childView.measure(childWidth, childHeight);

		}

		if (mChildCount != childCount) {
			mChildCount = childCount;
		}

		// Centers are rebuilt on every measure, so onLayout always uses positions for the current
		// size and center.
		computerPoint(centerX, centerY, childHeight);

		Log.i(TAG, "onMeasure()--childWidth=" + childWidth + ",childHeight="
				+ childHeight);
		Log.i(TAG, "onMeasure()--wMode=" + wMode + ",wSize=" + wSize
				+ ",hMode=" + hMode + ",hSize=" + hSize);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Child i is centered on centers.get(i), so the child count must not exceed the number
			// of computed centers (271 for rings 0 to 9).
			int childLeft = (int) (centers.get(i).x - childRadius);
			int childTop = (int) (centers.get(i).y - childHeight / 2);
			childView.layout(childLeft, childTop, childLeft + childWidth,
					childTop + childHeight);
		}

		Log.i(TAG, "onLayout()--changed=" + changed + ",left=" + l + ",top=" + t
				+ ",right=" + r + ",bottom=" + b + ",count=" + childCount);
	}

	// ////////////////////////////////Layout///////////////////////////////////////

	private ArrayList<CircleCenteter> centers = new ArrayList<CircleCenteter>(
			7);

	/**
	 * 计算每一圈 六边形的中心坐标
	 * 
	 * @param r
	 * @param a
	 * @param b
	 * @param h
	 */
	private void genalRound(int r, double a, double b, double h) {
		// Ring r holds 6r centers. The six corners, at indices 0, r, 2r … 5r, lie on a circle of
		// radius r * hr at multiples of 60 degrees. Each other cell steps hr along the edge from
		// the previous corner, so corners must already be added, which the increasing loop order
		// guarantees. Example: h = 100 gives radius 50, hexagon inradius 50 * cos 30° ≈ 43.3 and
		// spacing hr ≈ 96.6.
		if (r == 0) {
			CircleCenteter c01 = new CircleCenteter(a, b, r, 1);
			centers.add(c01);
		} else {
			int radius = (int) (h / 2d);
			double radian30 = Math.PI / 6;
			double hexagonradius = radius * Math.cos(radian30);

			double hr = 2 * hexagonradius + PADDING;
			double d = r * hr;
			int head = r * 6;
			for (int i = 0; i < head; i++) {

				// Integer division: for ring 2 (head 12), i = 1 gives 30 degrees (an edge cell)
				// and i = 2 gives 60 (a corner).
				int angle = 360 * i / head;
				double radiansangle = (angle * Math.PI) / 180;
				double x, y;
				if (angle % 60 == 0) {
					double explanradius = r * hr;
					x = a + Math.cos(radiansangle) * explanradius;
					// Screen y grows downward, so the sine is subtracted and positive angles go
					// up.
					y = b - Math.sin(radiansangle) * explanradius;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 0 && angle < 60) {
					CircleCenteter centeter = getByRI(r, 0);
					// The first edge runs from the corner at 0 degrees toward the one at 60,
					// moving up and left.
					x = centeter.x - Math.cos(Math.toRadians(60)) * i * hr;
					y = centeter.y - Math.sin(Math.toRadians(60)) * i * hr;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 60 && angle < 120) {
					int p = i - head / 6;
					CircleCenteter centeter = getByRI(r, head / 6);
					x = centeter.x - p * hr;
					y = centeter.y;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 120 && angle < 180) {
					int p = i - head / 6 * 2;
					CircleCenteter centeter = getByRI(r, head / 6 * 2);
					x = centeter.x - Math.cos(Math.toRadians(60)) * p * hr;
					y = centeter.y + Math.sin(Math.toRadians(60)) * p * hr;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 180 && angle < 240) {
					int p = i - head / 6 * 3;
					CircleCenteter centeter = getByRI(r, head / 6 * 3);
					x = centeter.x + Math.cos(Math.toRadians(60)) * p * hr;
					y = centeter.y + Math.sin(Math.toRadians(60)) * p * hr;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 240 && angle < 300) {
					int p = i - head / 6 * 4;
					CircleCenteter centeter = getByRI(r, head / 6 * 4);
					x = centeter.x + p * hr;
					y = centeter.y;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				} else if (angle > 300 && angle < 360) {
					int p = i - head / 6 * 5;
					CircleCenteter centeter = getByRI(r, head / 6 * 5);
					x = centeter.x + Math.cos(Math.toRadians(60)) * p * hr;
					y = centeter.y - Math.sin(Math.toRadians(60)) * p * hr;
					CircleCenteter cc = new CircleCenteter(x, y, r, i);
					centers.add(cc);
				}

			}
		}
	}

	/**
	 * Linear search over the centers built so far; returns null when no entry matches.
	 */
	private CircleCenteter getByRI(int round, int i) {
		CircleCenteter centeter = null;
		for (int j = 0; j < centers.size(); j++) {
			if (centers.get(j).round == round && centers.get(j).index == i) {
				centeter = centers.get(j);
				break;
			}
		}
		return centeter;
	}

	/**
	 * 计算出所有子view的坐标
	 */
	private void computerPoint(double a, double b, double h) {

		// Rings 0 to 9 give 1 + 6 * (1 + … + 9) = 271 centers.
		centers.clear();

		genalRound(0, a, b, h);
		genalRound(1, a, b, h);
		genalRound(2, a, b, h);
		genalRound(3, a, b, h);
		genalRound(4, a, b, h);
		genalRound(5, a, b, h);
		genalRound(6, a, b, h);
		genalRound(7, a, b, h);
		genalRound(8, a, b, h);
		genalRound(9, a, b, h);
	}

	/**
	 * The argument is not consulted. The hit test uses the raw screen point saved on ACTION_DOWN,
	 * and the first child containing it wins.
	 */
	private int positionForView(View v) {

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isPointInsideView(initialX, initialY, child)) {
				return i;
			}
		}
		return -1;
	}

	private boolean isPointInsideView(float x, float y, View view) {

		int location[] = new int[2];

		view.getLocationOnScreen(location);

		int viewX = location[0];

		int viewY = location[1];

		return (pointIsInsideViewBounds(x, y, view, viewX, viewY));
	}

	private boolean pointIsInsideViewBounds(float x, float y, View view,
			int viewX, int viewY) {

		// Strict comparisons, so a point exactly on an edge counts as outside.
		return (x > viewX && x < (viewX + view.getWidth())
				&& y > viewY && y < (viewY + view.getHeight()));
	}

	/**
	 * A single animation instance is shared by every child for which isDraggble returns false.
	 * They wobble until cancelAnimations clears them.
	 */
	private void animateMoveAllItems() {
		Animation rotateAnimation = createFastRotateAnimation();
		for (int i = 0; i < getChildCount(); i++) {
			if (!isDraggble(i)) {
				View child = getChildAt(i);
				child.startAnimation(rotateAnimation);
			}
		}
	}

	/**
	 * Returns true for blank cells, meaning "unsoal" with no center resource, or "editable".
	 * Callers start or continue a drag only when this returns false, so blank cells stay fixed.
	 */
	private boolean isDraggble(int i) {
		boolean ret = false;
		HexagonItem item = items.get(i);
		if (item.getSrc().equalsIgnoreCase("unsoal")
				|| item.getSrc().equalsIgnoreCase("editable")) {

			if (item.getSrc().equalsIgnoreCase("unsoal")
					&& !TextUtils.isEmpty(item.getCenterres()))
				ret = false;
			else
				ret = true;
		}

		return ret;
	}

	private Animation createFastRotateAnimation() {
		// Rocks between -2 and +2 degrees around the view's center, reversing every 60 ms with no
		// end.
		Animation rotate = new RotateAnimation(-2.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setRepeatMode(Animation.REVERSE);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(60);
		rotate.setInterpolator(new AccelerateDecelerateInterpolator());
		return rotate;
	}

	private void cancelAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.clearAnimation();
		}
	}

	private boolean aViewIsDragged() {
		return weWereMovingDragged();
	}

	private boolean weWereMovingDragged() {
		return dragged != -1;
	}

	// ///////////////////////////////////////////Touche///////////////////////////
	private void touchDown(MotionEvent event) {
		// Raw screen coordinates, used by positionForView on a long press and by isClick on
		// release.
		initialX = (int) event.getRawX();
		initialY = (int) event.getRawY();
		lastTouchX = (int) event.getRawX() + getMeasuredWidth();
		lastTouchY = (int) event.getRawY();
	}

	/**
	 * The target is refreshed on every move, so on release it holds the last cell the finger
	 * passed over, even if the finger ends on no cell.
	 */
	private void touchMove(MotionEvent event) {
		getTargetPosition(event);
		if (movingView) {
			if (aViewIsDragged()) {
				boolean isbtndrag = isDraggble(dragged);
				if (!isbtndrag && isDraggedEnable) {
					// View-relative coordinates, because the floating copy is laid out inside this
					// view.
					this.lastTouchX = (int) event.getX();
					this.lastTouchY = (int) event.getY();
					this.ensureThereIsNoArtifact();
					this.moveDraggedView(this.lastTouchX, this.lastTouchY);
				}
			}
		}
	}

	/**
	 * 刷新界面
	 */
	private void ensureThereIsNoArtifact() {
		this.invalidate();
	}

	/**
	 * The first drag appends the dragged item itself to items along with a new last child, which
	 * becomes the floating copy. Later drags reuse that last child and only rebind it to the
	 * current item. The copy is laid out centered on (x, y) without going through onLayout.
	 */
	private void moveDraggedView(int x, int y) {
		HexagonItem item = items.get(dragged);
		if (moveView == null) {
			addItem(item, -1);
		}
		moveView = (HexagonButton) getChildAt(getChildCount() - 1);
		moveView.setVisibility(View.VISIBLE);
		moveView.update(item);

		int l = x - 1 * childWidth / 2;
		int t = y - 1 * childWidth / 2;

		moveView.layout(l, t, l + childWidth, t + childWidth);
	}

	@Override
	public boolean onLongClick(View v) {
		// Sets movingView and dragged even for blank cells. Only movable cells start the wobble
		// and block pinch translation.
		if (positionForView(v) != -1) {
			movingView = true;
			dragged = positionForView(v);
			if (!isDraggble(dragged) && isDraggedEnable) {
				animateMoveAllItems();
				isTranslateEnabled = false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// The scale detector sees every event first, so isDraggedEnable is already false when a
		// pinch's move or up events reach the drag logic.
		mScaleGestureDetector.onTouchEvent(view, event);

		{
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();

				mPrevX = x;
				mPrevY = y;
				// Translation deltas follow only this pointer, so extra fingers do not shift the
				// view.
				mActivePointerId = event.getPointerId(0);

				touchDown(event);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = event
						.findPointerIndex(mActivePointerId);
				if (pointerIndex != -1) {
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);

					if (!mScaleGestureDetector.isInProgress()) {
						float dx = x - mPrevX;
						float dy = y - mPrevY;
						adjustTranslation(view, dx, dy);
					}
				}

				touchMove(event);
				break;
			}

			case MotionEvent.ACTION_UP: {
				mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				// Skipped during a pinch, so the gesture does not end in a swap or a click.
				if (isDraggedEnable) {
					touchUp(event);
				}

				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				cancelAnimations();
				isTranslateEnabled = true;
				movingView = false;
				dragged = -1;
				target = -1;
				if (moveView != null)
					moveView.setVisibility(View.GONE);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// When the tracked pointer lifts, tracking moves to the other of the first two
					// pointers and the previous position is reset so the next delta does not jump.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mPrevX = event.getX(newPointerIndex);
					mPrevY = event.getY(newPointerIndex);
					mActivePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}

		// Returning false while nothing is dragged lets the view's own onTouchEvent run, which is
		// what detects the long press that starts a drag.
		return aViewIsDragged();
	}

	private void getTargetPosition(MotionEvent event) {
		// The first child under the finger wins. If no child is hit, the previous target is kept.
		// The floating copy is skipped, so only real cells can become the target.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != moveView
					&& isPointInsideView(event.getRawX(), event.getRawY(), child)) {
				target = i;
				break;
			}
		}
	}

	/**
	 * 接口定义
	 */
	public interface onItemClickListener {

		/**
		 * 回调函数
		 * 
		 * @param item
		 */
		void onClick(HexagonItem item);
	}

	/**
	 * 添加listener
	 * 
	 * @param listener
	 */
	public void setItemClick(onItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * dragged is still set when the swap check runs, so a gesture that began with a long press
	 * never reaches the click branch.
	 */
	private void touchUp(MotionEvent event) {
		getTargetPosition(event);
		isTranslateEnabled = true;
		if (dragged != -1) {
			if (!isDraggble(dragged)) {
				reorderChildrenWhenDraggedIsDeleted();
			}
		}

		cancelAnimations();
		if (!aViewIsDragged()) {
			if (target != -1) {
				HexagonItem item = items.get(target);
				HexagonButton btnItem = (HexagonButton) getChildAt(target);
				// A tap counts only if the finger ended within 5 px of where it went down on both
				// axes.
				if (itemClickListener != null && isClick(event)) {
					btnItem.doClickAnima();
					itemClickListener.onClick(item);
				}
			}
		}

		movingView = false;
		dragged = -1;
		target = -1;
		if (moveView != null)
			moveView.setVisibility(View.GONE);
	}

	private boolean isClick(MotionEvent event) {

		boolean ret = false;
		// Inclusive window, e.g. a down at x 100 accepts a release from 95 to 105.
		if (initialX >= (event.getRawX() - 5.0f)
				&& initialX <= (event.getRawX() + 5.0f)
				&& initialY >= (event.getRawY() - 5.0f)
				&& initialY <= (event.getRawY() + 5.0f)) {
			ret = true;
		}

		return ret;
	}

	private void reorderChildrenWhenDraggedIsDeleted() {
		// A swap needs the floating copy and two different real cells. Example: dragging the
		// "hotline" cell at 9 onto blank cell 7 marks item 7 "editable", puts the hotline item at
		// 7 and the editable one at 9.
		if (moveView != null && target != dragged && dragged != -1
				&& target != -1)// target==this.dragged说明是点击事件
		{
			HexagonItem draggedItem = items.get(dragged);
			HexagonItem targetItem = items.get(target);
			HexagonButton btnTarget = (HexagonButton) getChildAt(target);
			HexagonButton btnDragged = (HexagonButton) getChildAt(dragged);
			if (targetItem.getSrc().equalsIgnoreCase("unsoal")
					&& TextUtils.isEmpty(targetItem.getCenterres())) {
				targetItem.setSrc("editable");
			}

			// The items swap places but the buttons stay where they are and are only rebound, so
			// view ids keep their positions.
			items.set(target, draggedItem);
			items.set(dragged, targetItem);

			btnTarget.update(draggedItem);
			btnDragged.update(targetItem);
			return;
		}
	}

	/**
	 * Only the first item with the "ic_location" center resource is updated. Its button is found
	 * at the same index, relying on the children matching items.
	 */
	public void setCity(String city) {
		for (int i = 0; i < items.size(); i++) {
			HexagonItem item = items.get(i);
			if (item.getCenterres() == null)
				continue;
			if (item.getCenterres().equalsIgnoreCase("ic_location")) {
				item.setText(city);
				HexagonButton btnTarget = (HexagonButton) getChildAt(i);
				btnTarget.update(item);
				break;
			}
		}
	}

	public HexagonItem getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * Removes from both lists so later child indices still match item indices.
	 */
	public void removeItem(int position) {
		items.remove(position);
		this.removeViewAt(position);
	}
	
	/**
	 * 显示专题数量
	 * @param num
	 */
	public void showTopicNum(int num) {
		for (int i = 0; i < items.size(); i++) {
			HexagonItem item = items.get(i);
			if (!"ic_special".equals(item.getSrc())) {
				continue;
			}
			HexagonButton btnTarget = (HexagonButton) getChildAt(i);
			if(num > 0) {
				item.setRighttopres("ic_num_none");
				item.setNum(num);
			}
			else {
				item.setRighttopres("");
				item.setNum(0);
			}
			btnTarget.update(item);
			break;
		}
	}
	
	/**
	 * 显示推送的红点
	 * @param num
	 */
	public void showPushNum(int num) {
		for (int i = 0; i < items.size(); i++) {
			HexagonItem item = items.get(i);
			if (!"center0".equals(item.getSrc())) {
				continue;
			}
			HexagonButton btnTarget = (HexagonButton) getChildAt(i);
			if(num > 0) {
				item.setRighttopres("ic_num_none");
				item.setNum(num);
			}
			else {
				item.setRighttopres("");
				item.setNum(0);
			}
			btnTarget.update(item);
			break;
		}
	}

	/**
	 * With -1 the item and a new button are appended and the return value is the new size, one
	 * past the new item's index. Otherwise both are inserted at position and position is returned.
	 * Unlike refresh, no view id is set.
	 */
	public int addItem(HexagonItem item, int position) {
		HexagonButton button = new HexagonButton(getContext(), item);
		if (position != -1) {
			this.addView(button, position);
			items.add(position, item);
		} else {
			this.addView(button);
			items.add(item);
			position = items.size();
		}
		return position;
	}

	/**
	 * Carries one step of a pinch: the focus shift, the scale factor, the pivot and the scale
	 * limits.
	 */
	private class TransformInfo {
		public float deltaX;
		public float deltaY;

		public float deltaScale;

		public float pivotX;
		public float pivotY;
		public float minimumScale;
		public float maximumScale;
	}

	/**
	 * Records the pinch focus as the pivot and blocks dragging from scale begin to scale end.
	 */
	private class ScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float mPivotX;
		private float mPivotY;
		private Vector2D mPrevSpanVector = new Vector2D();

		@Override
		public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
			mPivotX = detector.getFocusX();
			mPivotY = detector.getFocusY();
			mPrevSpanVector.set(detector.getCurrentSpanVector());
			isDraggedEnable = false;
			return true;

		}

		@Override
		public boolean onScale(View view, ScaleGestureDetector detector) {
			TransformInfo info = new TransformInfo();
			// A factor of 1 means no zoom when scaling is disabled. Translation is zeroed while a
			// drag has disabled it.
			info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
			info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX
					: 0;
			info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY
					: 0;
			info.pivotX = mPivotX;
			info.pivotY = mPivotY;
			info.minimumScale = minimumScale;
			info.maximumScale = maximumScale;

			move(view, info);
			return false;
		}

		@Override
		public void onScaleEnd(View view, ScaleGestureDetector detector) {
			isDraggedEnable = true;
			super.onScaleEnd(view, detector);
		}
	}

	private float scale;

	/**
	 * The pivot is set first, then the view shifts by the focus delta, then the scale is clamped.
	 * Example: scaleX 1.5 times a factor of 1.6 gives 2.4, clamped to the default maximum of 2.0.
	 */
	private void move(View view, TransformInfo info) {
		computeRenderOffset(view, info.pivotX, info.pivotY);
		adjustTranslation(view, info.deltaX, info.deltaY);

		// Assume that scaling still maintains aspect ratio.
		scale = view.getScaleX() * info.deltaScale;
		scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
	}

	private void adjustTranslation(View view, float deltaX, float deltaY) {
	}

	/**
	 * Changing the pivot alone would move the rendered view. Mapping the origin through the matrix
	 * before and after the change and subtracting the difference from the translation keeps it
	 * still on screen.
	 */
	private static void computeRenderOffset(View view, float pivotX,
			float pivotY) {
		if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
			return;
		}

		float[] prevPoint = { 0.0f, 0.0f };
		view.getMatrix().mapPoints(prevPoint);
		view.setPivotX(pivotX);
		view.setPivotY(pivotY);
		float[] currPoint = { 0.0f, 0.0f };
		view.getMatrix().mapPoints(currPoint);

		float offsetX = currPoint[0] - prevPoint[0];
		float offsetY = currPoint[1] - prevPoint[1];

		view.setTranslationX(view.getTranslationX() - offsetX);
		view.setTranslationY(view.getTranslationY() - offsetY);
	}
	
	/**
	 * 清空设置信息
	 */
	public void clearHome() {
		this.items.clear();
		// initOriginData builds defaults only when no "total" is stored, so with a saved list
		// present this reloads the saved items instead.
		initOriginData();
	}
}
