package com.qualatra.indoormap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.hllayer.HLLayer;
import com.qualatra.indoormap.layer.location.MyLocationLayer;
import com.qualatra.indoormap.layer.marker.MarkerLayer;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.layer.route.RouteLayer;
import com.qualatra.indoormap.layer.selectlayer.SelectLayer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapEngine;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.render.RenderEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *         该类非线程安全，用户使用时必须注意多线程同步。另外该控件不会保存地图的数据
 *         ，用户使用时必须负责地图数据的保存工作(用户必须不影响当前地图视图)，当用户改变屏幕的（宽和高）会调用该控件的onSizeChanged方法
 */
public class MapView extends View {
	
	float pivotX;//用户当前触碰或触摸屏幕的X坐标
	float pivotY;//用户当前触碰或触摸屏幕的Y坐标
	/**
	 * Last movement distance. Touch moves store previous minus current point; the gesture listener
	 * stores tap point minus pivot.
	 */
	float deltaX;
	float deltaY;
	/**
	 * Drawn in a tile slot while that tile's real bitmap is still being rendered.
	 */
	private Bitmap placeholderTile = null;//默认位图
	private FileBasedCache tileCache = null;//瓦片缓存，磁盘和内存缓存
	private String currentFloor = null;//当前楼层的信息
	 MapDataDAO mapDataDAO = null;//该类负责操作地图数据接口的数据访问对象
	/**
	 * Raw list whose entries are cast to Layer when drawn and destroyed, so only Layer instances
	 * may be added.
	 */
	private List layers = new LinkedList();//图层列表
	/**
	 * 构造该引擎的目的是为了提供MapInfo对象的管理和获取当前MapInfo和其它的属性
	 * 应该先构造该对象，然后调 update来初始地图的相关属性，
	 */
	MapEngine mapEngine = new MapEngine(0, 0, 0, 0, 0);
	/**
	 * 地图渲染引擎， 负责地图的渲染
	 */
	private RenderEngine renderEngine = null;
	/**
	 * 地图事件监听器
	 */
	List mapEventListeners = new LinkedList();
	/**
	 * 缩放、放大事务管理器
	 */
	private ScaleGestureDetector scaleDetector = null;
	/**
	 * 是否正在缩放地图
	 */
	boolean isScaling = false;
	/**
	 * 缩放比例(底图在缩放的时候只是采用了矩阵变换，并非真正的对瓦片图像的重新渲染)
	 */
	float scaleFactor = 1;
	
	/**
	 * 兴趣点图图层
	 */
	POILayer poiLayer = null;
	/**
	 * 当前定位图层，用作标识当前用户所在的位置
	 */
	private MyLocationLayer myLocationLayer = null;
	/**
	 * 高亮显示图层
	 */
	HLLayer hlLayer = null;
	/**
	 * 选择图层
	 */
	SelectLayer selectLayer = null;
	/**
	 * 标注图层
	 */
	MarkerLayer markerLayer = null;
	/**
	 * 路线图层
	 */
	private RouteLayer routeLayer = null;
	
	//--------------------------------------------------------------------手势监听和缩放监听
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new MapScaleListener(this);
	private GestureDetector gestureDetector = null;//手势事务管理器
	private GestureDetector.OnGestureListener gestureListener = new MapGestureListener(this);
	
	//--------------------------------------------------------------------结束手势监听和缩放监听
	private Paint paint = new Paint();
	/**
	 * Reused every scaling frame and reset before the scale is applied, so transforms never pile
	 * up across frames.
	 */
	private Matrix matrix = new Matrix();
	
	
	/**
	 * Create a new map view by code, not XML
	 * @param context
	 * @see {@link #initView(Context)} 初始化
	 * @see {@link #loadMap(String)} 加载地图
	 * @see {@link #getDefaultFloorName()} 获取默认楼层
	 * @see {@link #onSizeChanged(int, int, int, int)} 重新計算mapInfo的寬度和高度
	 * @see {@link #upFloor() downFloor()} 移動地圖樓層
	 */
	public MapView(Context context) {
		// initView runs after super so that getResources and getContext are available.
		super(context);
		initView(context);
	}
	
	/**
	 * 利用xml初始化地图视图
	 * @see {@link #initView(Context)} 初始化
	 * @see {@link #loadMap(String)} 加载地图
	 * @see {@link #getDefaultFloorName()} 获取默认楼层
	 * @see {@link #onSizeChanged(int, int, int, int)} 重新計算mapInfo的寬度和高度
	 * @see {@link #upFloor() downFloor()} 移動地圖樓層
	 * @param context
	 * @param attrs
	 */
	public MapView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化view
	 * @param context 
	 * @see {@link #loadMap(String)} 加载地图
	 * @see {@link #getDefaultFloorName()} 获取默认楼层
	 * @see {@link #onSizeChanged(int, int, int, int)} 重新計算mapInfo的寬度和高度
	 * @see {@link #upFloor() downFloor()} 移動地圖樓層
	 */
	private void initView(Context context){
		// Static flags, so they apply to every RenderEngine in the process, not only this view's.
		RenderEngine.isFileSystemCache = false;//default,使用内部存储
		RenderEngine.isMultiThreadRender = true;//是否支持多线程渲染地図底图
		
		myLocationLayer = new MyLocationLayer(this);
		hlLayer = new HLLayer(this);
		selectLayer = new SelectLayer(this);
		markerLayer = new MarkerLayer(this, null);
		
		routeLayer = new RouteLayer(this);
		
		// The placeholder is decoded once from the classpath, and the stream is closed right after
		// decoding.
		InputStream is = MapView.class.getResourceAsStream("/icon2/default_tile.png");
		placeholderTile = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		//按屏幕大小计算缓存的瓦片数量
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Holds enough 256 pixel tiles for the screen plus one spare row and column on each side,
		// e.g. 1080x1920 gives (4+2)*(7+2) = 54.
		int cacheTileCount = (screenWidth / 256 + 2) * (screenHeight / 256 + 2);
		tileCache = new FileBasedCache(getContext().getCacheDir().getAbsolutePath(), cacheTileCount);
		tileCache.clear();//清理缓存残留内容
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		gestureDetector = new GestureDetector(context, gestureListener);
		
		this.setLongClickable(true);
		this.setFocusable(true);
	}
	
	/**
	 * 构造一个地图信息类MapInfo对象
	 * @return 返回一个地图信息对象 
	 */
	public static MapInfo allocMapInfoObj(){
		 // Returns a new object on every call; onDraw allocates one for each tile missing from
		 // memory.
		 return new MapInfo();
	}
	
	/**
	 * 添加一个图层 
	 * @param layer
	 */
	public void addLayer(Layer layer) {
		// Extra layers are drawn after the built-in layers but before the location layer, and are
		// destroyed in onDestroy.
		layers.add(layer);
	}
	
	/**
	 * 添加一个地图事件监听器
	 * @param mapEventListener
	 */
	public void addMapEventListener(IMapEventListener mapEventListener) {
		// Listeners are called in registration order. The list is nulled in onDestroy, so adding
		// after that throws.
		mapEventListeners.add(mapEventListener);
	}
	
	/**
	 * 地圖移动到指定的经纬度位置
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void center(double latitude,double longitude){
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		MapInfo curMapInfo = lastMapInfo();
		// Center of the current view in world pixels at the current level.
		long curCenterX = ( curMapInfo.x1 +  curMapInfo.x2) / 2;
		long curCenterY = ( curMapInfo.y1 +  curMapInfo.y2) / 2;
		long[] xy = TileSystem.LatLongToPixelXY(latitude, longitude, curMapInfo.levelOfDetail, null);
		
		// Shifts by the target minus the current center so the target lands in the middle, e.g.
		// center 1000 and target 1300 move by 300.
		mapEngine.move((int)(xy[0] - curCenterX), (int)(xy[1] - curCenterY));
		// Redraw is posted one second later instead of invalidating immediately.
		this.postDelayed(new CenterRefresher(this), 1000);
	}
	
	/**
	 * 楼层下移一层，如果不存在则楼层不变
	 */
	public void downFloor() {
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		List floors = this.getFloors();
		// Stays -1 when the current floor is not in the list; the index >= 0 check below then leaves
		// the floor unchanged, as does the empty name that stands for no underground floors.
		int index = -1;//默认个第一层
		for(int i = 0;i < floors.size();i++){
			// Floor names are compared ignoring case, and every list entry must be a String.
			if(((String) floors.get(i)).equalsIgnoreCase(currentFloor)){
				index = i - 1; 
				break;
			}
		}
		if(index >= 0 && index < floors.size() && ((String) floors.get(index)).length() > 0){
			currentFloor = (String) floors.get(index);
		}
		this.postDelayed(new DownFloorRefresher(this), 1000);
	}
	
	/**
	 * 获取当前地图的ID
	 * @return
	 */
	public String getBuildingID(){
		// Requires loadMap to have been called, because mapDataDAO is null before that.
		return mapDataDAO.getBuildingID();
	}
	
	/**
	 * 获取当前地图的名称
	 * @return
	 */
	public String getBuildingName(){
		return mapDataDAO.getBuildingName();
	}
	
	/**
	 * 获取当前地图的显示缩放级别
	 * @return
	 */
	public int getCurrentLevel(){
		if(mapEngine != null){
			MapInfo mapinfo = mapEngine.getWMapInfo();
			return mapinfo.levelOfDetail;
		}
		return 0;
	}
	
	/**
	 * 获取默认楼层的ID
	 * @return
	 */
	public String getDefaultFloorID() {
		return mapDataDAO.getDefaultFloor();
	}

	/**
	 * 获取默认楼层的名称
	 * @return
	 */
	public String getDefaultFloorName() {
		return mapDataDAO.getDefaultFloor();
	}

	/**
	 * 获取当前楼层的中心点
	 * @param floor 楼层的名称
	 * @return 当前楼层的中心位置
	 */
	public double[] getFloorCenterLatLon(String floor){
		return mapDataDAO.getFloorCenterLatLon(floor);
	}
	/**
	 * 取得当前楼层
	 * @return
	 */
	public String getFloorInfo() {
		return currentFloor;
	}
	

	/**
	 * 获取楼层列表
	 * @return 返回楼层列表
	 */
	public List getFloors() {
		// Returns null before loadMap and after onDestroy, so callers must check the result.
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入完成返回null
			return null;
		return mapDataDAO.getFloors();
	}
	
	/**
	 * 获取高亮显示图层
	 * @return
	 */
	public HLLayer getHLLayer(){
		return this.hlLayer;
	}
	
	/**
	 * 取得默认缩放级别
	 * @param floor 楼层
	 * @param screenWidth 屏幕宽度
	 * @param screenHeight 屏幕高度
	 * @return 默认缩放级别
	 */
	public int getInitLevelOfDetail(String floor,int screenWidth,int screenHeight){
		return mapDataDAO.getInitLevelOfDetail(floor,screenWidth,screenHeight);
	}
	
	/**
	 * 得到地图的Dao
	 * @return
	 */
	public MapDataDAO getMapDataDAO(){
		return mapDataDAO;
	}
	
	/**
	 * 得到标注图层
	 * @return
	 */
	public MarkerLayer getMarkerLayer(){
		return this.markerLayer;
	}
	
	/**
	 * 当前地图的楼层的最大级数
	 * @return
	 */
	public int getMaxLevel(){
		return mapDataDAO.getMaxLevelOfDetail();
	}
	
	/**
	 * 获取地图的最小显示级数
	 * @return
	 */
	public int getMinLevel(){
		return mapDataDAO.getMinLevelOfDetail();
	}
	
	/**
	 * 取得当前定位符
	 * @return
	 */
	public MyLocationLayer getMyLocationLayer(){
		return myLocationLayer;
	}
	
	/**
	 * 取得兴趣点图层
	 * @return 兴趣点图层
	 */
	public POILayer getPOILayer(){
		return poiLayer;
	}
	
	/**
	 * 取得渲染引擎
	 * @return 渲染引擎对象，若地图还未加载则为null
	 */
	public RenderEngine getRenderEngine(){
		return renderEngine;
	}
	
	/**
	 * 取得地图路线图层
	 * @return
	 */
	public RouteLayer getRouteLayer(){
		return this.routeLayer;
	}
	
	/**
	 * 获取选择图层
	 * @return
	 */
	public SelectLayer getSelectLayer(){
		return this.selectLayer;
	}
	
	/**
	 * 通过该地图引擎取得上一次的更新内容
	 * @see {@link MapEngine#getWMapInfo()}
	 * @return
	 */
	public MapInfo lastMapInfo(){
		MapInfo mapinfo = mapEngine.getWMapInfo();//地图视图
		// Writes the geographic position of the view center, taken from the pixel midpoint at the
		// current level, into the returned object.
		double[] latlon = TileSystem.PixelXYToLatLong(
				( mapinfo.x1 +  mapinfo.x2) / 2, 
				( mapinfo.y1 +  mapinfo.y2) / 2, 
				 mapinfo.levelOfDetail, 
				null
			);//中心点的经纬度
		mapinfo.lat = latlon[0];//中心点的纬度
		mapinfo.lon = latlon[1];//中心点的经度
		return mapinfo;
	}
	
	/**
	 * 加载地图数据，并显示默认楼层
	 * @param dataPath 地图数据路径
	 */
	public void loadMap(String dataPath) {
		//若已有Dao，则先销毁
		if(mapDataDAO != null){
			mapDataDAO.onDestroy();
		}
		
		// The DAO, POI layer and render engine are replaced together, and each old instance is
		// destroyed before its replacement is built.
		this.mapDataDAO = new MapDataDAO(dataPath);
		if(poiLayer != null){
			poiLayer.onDestroy();
		}
		poiLayer = new POILayer(this);
		if(renderEngine != null){
			renderEngine.onDestroy();
		}
		// Takes the new poiLayer, so the POI layer must be created first.
		renderEngine = new RenderEngine(this, tileCache, poiLayer);
		// Uses the full display size. The engine takes the view's size when it is already laid out;
		// otherwise onSizeChanged later updates the engine to it.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		String floor = this.getDefaultFloorName();//通过地图Dao取得默认楼层的名称
		double[] centerLatLon = this.getFloorCenterLatLon(floor);
		int zoomLevel = this.getInitLevelOfDetail(floor, screenWidth, screenHeight);
		MapInfo mapInfo = new MapInfo();
		mapInfo.levelOfDetail = zoomLevel;
		mapInfo.lat = centerLatLon[0];
		mapInfo.lon = centerLatLon[1];
		// Replaces the engine, so the previous position and level are discarded.
		mapEngine = new MapEngine(mapInfo.lat, mapInfo.lon, screenWidth, screenHeight, mapInfo.levelOfDetail);
		if (getWidth() > 0 && getHeight() > 0) {
			mapEngine.update(mapInfo.lat, mapInfo.lon, getWidth(), getHeight(), mapInfo.levelOfDetail);
		}
		currentFloor = mapDataDAO.getDefaultFloor();
	}
	

	/**
	 * 移动当前地图视图
	 * @param x 水平方向的移动距离
	 * @param y 垂直方向的移动距离
	 */
	public void move(float x, float y) {
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		// Fractions are truncated toward zero, e.g. 2.7 becomes 2, so sub-pixel drag distance is
		// lost.
		mapEngine.move((int) x, (int) y);
		 for(IMapEventListener mapEventListener : (List<IMapEventListener>) mapEventListeners){
			 // Listeners receive the last touch point, not the distance moved.
			 mapEventListener.onMove(mapEngine.getWMapInfo(), (int) pivotX, (int) pivotY);
		 }
		this.postDelayed(new MoveRefresher(this), 1000);
		
	}
	/**
	 * 在地图生命周期销毁时调用该方法
	 */
	public void onDestroy() {
		
			// After this, only methods that check mapDataDAO and mapEngine for null still return
			// safely; getters that use the DAO throw.
			if (markerLayer != null) {
				markerLayer.onDestroy();
			}
			
			if(hlLayer != null){
				hlLayer.onDestroy();
			}
			
			if(selectLayer != null){
				selectLayer.onDestroy();
			}
			
			if (myLocationLayer != null) {
				myLocationLayer.onDestroy();
			}
			
			if(poiLayer != null){
				poiLayer.onDestroy();
			}
			
			if (renderEngine != null) {
				renderEngine.onDestroy();
			}
			
			if(routeLayer != null){
				routeLayer.onDestroy();
			}
			// Custom layers are destroyed after the built-in ones and before the DAO.
			for(int i = 0;i < layers.size();i++){
				((Layer) layers.get(i)).onDestroy();
			}
			if(mapDataDAO != null){
				mapDataDAO.onDestroy();
			}
			placeholderTile = null;
			tileCache = null;
			currentFloor = null;
			mapDataDAO = null;
			layers = null;
			mapEngine = null;
			renderEngine = null;
			mapEventListeners = null;
			scaleDetector = null;
			isScaling = false;
			scaleFactor = 1;
			poiLayer = null;
			myLocationLayer = null;
			hlLayer = null;
			selectLayer = null;
			markerLayer = null;
			routeLayer = null;
			gestureListener = null;
			scaleListener = null;
			gestureDetector = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		String floor = this.getFloorInfo();//获取当前所处的楼层信息
		MapInfo mapinfo = mapEngine.getWMapInfo();
		if(mapEngine != null){
			// Pinch preview only scales the canvas around the touch point. Tiles are re-rendered
			// only after onScaleEnd changes the level.
			if(isScaling){//以触摸点为中心进行缩放
				canvas.save();//保存画布状态
				matrix.reset();
				matrix.postScale(scaleFactor, scaleFactor, this.pivotX, this.pivotY);
				canvas.setMatrix(matrix);
			}
			
			// Tile range covering the view corners, tile = pixel / 256. For example x1 600 and x2
			// 1400 give tiles 2 to 5, so 4 columns.
			int[] firstTileXY = TileSystem.PixelXYToTileXY(mapinfo.x1, mapinfo.y1, null);//取得第一个块的位置，左上角
			int[] lastTileXY = TileSystem.PixelXYToTileXY(mapinfo.x2, mapinfo.y2, null);
			
			int cols = lastTileXY[0] - firstTileXY[0] + 1;
			int rows = lastTileXY[1] - firstTileXY[1] + 1;
			long x1;//图块的左上角像素坐标X
			long y1;//图块的左上角像素坐标Y
			// The first pass records the keys of all visible tiles before the second pass looks up
			// and draws any of them.
			tileCache.clearCurrentView();//先清空当前view所取得的key的容器
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					int indexX = firstTileXY[0] + i;//取得当前渲染的块在整个地图位图中的索引，x向右的
					int indexY = firstTileXY[1] + j;
					String imageKey = mapDataDAO.createKey(floor, mapinfo.levelOfDetail, indexX, indexY);
					tileCache.updateCurrentView(imageKey);
				}
			}
			
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					int indexX = firstTileXY[0] + i;
					int indexY = firstTileXY[1] + j;
					// Tile index times 256 gives the tile's top-left world pixel, e.g. index 3
					// gives 768.
					x1 = indexX << 8;//row by row排列，列像素值从小到大，即是从左往右
					y1 = indexY << 8;//同上
					String imageKey = mapDataDAO.createKey(floor, mapinfo.levelOfDetail, indexX, indexY);
					Bitmap cachedBitmap = tileCache.getFromMemory(imageKey);//1：判断缓存中是否存在该位图
					if (cachedBitmap == null) {//若缓存中为空，则从地图数据中取
						MapInfo imageMapInfo = allocMapInfoObj();
						imageMapInfo.levelOfDetail = mapinfo.levelOfDetail;
						imageMapInfo.indexX = indexX;
						imageMapInfo.indexY = indexY;
						//当前图块在整个地图中的像素范围
						imageMapInfo.x1 = x1;
						imageMapInfo.y1 = y1;
						imageMapInfo.x2 = x1 + 256L;
						imageMapInfo.y2 = y1 + 256L;					
						VectorDataTile tile = mapDataDAO.getTileData(imageMapInfo, floor);
						// When a tile has no vector data, nothing is drawn in its slot, not even
						// the placeholder.
						if(tile != null){
							//先用默认底图占位，待渲染完成后再显示真实图块
							int padLeft = (int) (imageMapInfo.x1 - mapinfo.x1);
							int padTop = (int) (imageMapInfo.y1 - mapinfo.y1);
							canvas.drawBitmap(this.placeholderTile, padLeft, padTop, paint);
							// This frame shows only the placeholder. The real tile appears only on
							// a later onDraw that finds it in memory.
							renderEngine.queueTask(mapinfo, imageMapInfo, tile, imageKey);//2：渲染数据到图块
						}
					}else{
						int padLeft = (int) (x1 - mapinfo.x1);
						int padTop = (int) (y1 - mapinfo.y1);
						canvas.drawBitmap(cachedBitmap, padLeft, padTop, paint);
					}
				}
			}
		
			//绘制高亮图层
			hlLayer.onDraw(this, mapinfo, canvas);

			//绘制兴趣点的名称
			poiLayer.onDraw(this, mapinfo, canvas);

			//单击兴趣点时绘制兴趣点的名称
			selectLayer.onDraw(this, mapinfo, canvas);
			
			//绘制图注
			markerLayer.onDraw(this, mapinfo, canvas);
			
			//绘制路线列表
			routeLayer.onDraw(this, mapinfo, canvas);
			
			//绘制扩展图层,此用于特殊应在预留接口
			for(Object layer: layers){
				((Layer) layer).onDraw(this, mapinfo, canvas);
			}

			//绘制定位符
			 myLocationLayer.onDraw(this, mapinfo, canvas);

			
			// Restores only when the matching save was made above.
			if(isScaling){
				canvas.restore();//画布状态恢复
			}
		}
	}
	
	/*
	 * 布局由父容器决定，此处不做处理
	 * (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

	}
	
	/*
	 * 当控件大小发生改变时调用该方法，按新的宽高更新地图引擎
	 * (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//当宽度或者高度不大于零时，不做处理
		if (w > 0 && h > 0) {	
			// The center latitude and longitude are recomputed first, so a resize keeps the same
			// geographic center and level.
			MapInfo mapinfo = this.lastMapInfo();
			mapEngine.update(mapinfo.lat, mapinfo.lon, w, h, mapinfo.levelOfDetail);
		}
	}
	
	/**
	 * onTouchEvent事件处理的步骤
	 * 在ACTION_DOWN事件处理中，记录下此时屏幕位置的X,Y坐标，以便在移动过程中与移动后的坐标作比较
	 * 单指移动时，根据与上一次坐标的差值移动地图
	 * 之后重绘view，并通知地图事件监听器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even before loading, so the view keeps receiving the event stream.
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return true;
		float curX;//当前坐标
		float curY;
		
		// Both detectors see every event before any panning happens.
		this.gestureDetector.onTouchEvent(event);
		this.scaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
			// Falls through: the pivot becomes the touch point, so the move step yields a delta of
			// 0 and then invalidates.
			case MotionEvent.ACTION_DOWN:
				curX = event.getX();
				curY = event.getY();//获取第一个按点的坐标
				pivotX = curX;
				pivotY = curY;
				// fall through
			case MotionEvent.ACTION_MOVE:
				// With two or more pointers, no panning and no invalidate happen here; the scale
				// listener does the redraw.
				if(event.getPointerCount() != 1)
					break;
				curX = event.getX();
				curY = event.getY();
				// Previous minus current, so dragging 10 px right gives deltaX -10.
				this.deltaX = pivotX - curX;//事件起始点的坐标-事件终点的坐标
				this.deltaY = pivotY - curY;//事件起始点的坐标-事件终点的坐标				
				pivotX = curX;
				pivotY = curY;
				this.move(deltaX, deltaY);
				// fall through
			case MotionEvent.ACTION_UP:
				this.invalidate();
				break;
		}
		// Listeners are notified for every action, including ones not handled above, with the last
		// pivot.
		MapInfo mapinfo = mapEngine.getWMapInfo();
		for(IMapEventListener mapEventListener : (List<IMapEventListener>) mapEventListeners){
			mapEventListener.onTouch(mapinfo, (int)this.pivotX, (int)this.pivotY);
		}
		return true;
	}
	
	/**
	 * 跳转楼层，如果不存在则楼层不变
	 * @param target
	 */
	public void toFloor(String target){
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		List floors = this.getFloors();
		for(int i = 0;i < floors.size();i++){
			if(((String) floors.get(i)).equalsIgnoreCase(target)){
				// Stores the name exactly as listed. An unknown target leaves the floor unchanged
				// but still schedules a redraw.
				currentFloor = (String) floors.get(i);
				break;
			}
		}

		this.postDelayed(new ToFloorRefresher(this), 1000);
	}

	/**
	 * 楼层上移一层，如果不存在则楼层不变
	 */
	public void upFloor() {
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		List floors = this.getFloors();
		// Not found gives 0, and the last floor gives size(); both fail the check below, so the
		// floor stays.
		int index = 0;//默认个第一层
		for(int i = 0;i < floors.size();i++){
			if(((String) floors.get(i)).equalsIgnoreCase(currentFloor)){
				index = i + 1;
				break;
			}
		}
		if(index > 0 && index < floors.size()){
			currentFloor = (String) floors.get(index);
		}
		this.postDelayed(new UpFloorRefresher(this), 1000);
	}

	/**
	 * 以屏幕上的一个点作为中心进行放大
	 * @param x
	 * @param y
	 */
	public void zoomIn(int x, int y) {
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;

		MapInfo mapInfo = mapEngine.getWMapInfo();
		// Compared with !=, so at the maximum level nothing happens at all.
		if(mapInfo.levelOfDetail != mapDataDAO.getMaxLevelOfDetail()){//若不为最大级数
			// Released before the level changes, because tile keys include the level.
			tileCache.releaseMemory();//释放缓存中的内存
			mapEngine.zoomIn(x, y);
			// The marker layer and listeners get the mapInfo fetched before the engine zoomed.
			markerLayer.onZoomIn(mapInfo, x, y);
			 for(IMapEventListener mapEventListener : (List<IMapEventListener>) mapEventListeners){
				 mapEventListener.onZoomIn(mapInfo, x, y);
			 }
			this.postDelayed(new ZoomInRefresher(this), 1000);
		}
	}

	/**
	 * 以屏幕上的一个点作为中心进行缩小
	 * @param x
	 * @param y
	 */
	public void zoomOut(int x, int y) {
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;

		MapInfo mapinfo = mapEngine.getWMapInfo();
		if(mapinfo.levelOfDetail != mapDataDAO.getMinLevelOfDetail()){
			tileCache.releaseMemory();//释放缓存中的内存
			mapEngine.zoomOut(x, y);
			markerLayer.onZoomOut(mapinfo, x, y);
			 for(IMapEventListener mapEventListener : (List<IMapEventListener>) mapEventListeners){
				 mapEventListener.onZoomOut(mapinfo, x, y);
			 }
			this.postDelayed(new ZoomOutRefresher(this), 1000);
		}
	}
	
	/**
	 * 缩放到某一个级数(慎用)
	 * @param level
	 */
	public void zoomTo(int level){
		if(mapDataDAO == null || mapEngine == null) //若地圖尚未載入則返回
			return;
		MapInfo mapinfo = mapEngine.getWMapInfo();
		// Levels outside the DAO's range are ignored.
		if(level > mapDataDAO.getMaxLevelOfDetail() || level < mapDataDAO.getMinLevelOfDetail())
			return;
		// One zoomIn or zoomOut step per level, e.g. 15 to 18 makes three zoomIn calls, each
		// telling the marker layer and listeners and refreshing the view.
		int delta = level - mapinfo.levelOfDetail;
		// Half the view's width and height, which is its center in screen pixels, e.g. 1080 wide
		// gives 540.
		long centerX = (mapinfo.x2 -  mapinfo.x1) / 2;
		long centerY = (mapinfo.y2 -  mapinfo.y1) / 2;
		int i = 0;
		if(delta > 0){//放大
			for(; i < delta; i++){
				this.zoomIn((int)centerX, (int)centerY);
			}
		}else{//缩小
			delta = -delta;
			for(; i < delta; i++){
				this.zoomOut((int)centerX, (int)centerY);
			}
		}
		
	}
	
}
