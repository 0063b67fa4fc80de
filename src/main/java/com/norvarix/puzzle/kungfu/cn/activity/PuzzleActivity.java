/*
 * Runs a 3x3 sliding puzzle on a chosen picture, with a move counter and a running timer. onCreate
 * loads the picture from the intent, cuts it into eight tiles and leaves the ninth cell blank.
 * startGame then shuffles into a solvable order and starts a background timer thread, whose text
 * reaches the screen through myHandler. Taps go through onClick and checkPosition, which swap a
 * tapped tile with a neighbouring blank. When the order is solved, the result is shown in
 * SuccessedActivity and saved through DBHelper. The static STEPS, SECONDS and TIMES fields are
 * shared by the activity and the timer thread.
 */
package com.norvarix.puzzle.kungfu.cn.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norvarix.puzzle.data.Const;
import com.norvarix.puzzle.data.DBHelper;
import com.norvarix.puzzle.data.Record;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PuzzleActivity extends Activity implements OnClickListener {
	/**
	 * Nine cells in a 3x3 grid. Cell and piece index 8 stand for the blank.
	 */
	private final static int SIZE = 9;
	private final static int UPDATE_TIME = 1;
	
	private int image_from;
	private int image_id;
	private String image_uri;
	
	private ImageView[] imageViewVector = new ImageView[SIZE];
	private Bitmap[] images = new Bitmap[SIZE];
	/**
	 * randomIds[cell] is the piece shown in that cell, and the value 8 marks the blank cell.
	 */
	private int[] randomIds = {8,8,8,8,8,8,8,8,8};
	
	private Button bt_restart = null;
	private Button bt_record = null;
	
	private TextView tv_times = null;
	private TextView tv_steps = null;
	private static int STEPS = 0;
	
	private static int SECONDS = 0;
	private static String TIMES = "00:00";
	
	private MyTimeThread myTimer = null;
	
	private DBHelper dbHelper = null;
	
	private boolean isSuccessed = false;
	
	public AdView adView = null;
	
	/**
	 * Runs on the main thread, so the timer thread can have tv_times updated without touching
	 * views itself.
	 */
	final Handler myHandler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case UPDATE_TIME:
				PuzzleActivity.this.updateTimes();
				tv_times.invalidate();
				break;
			}   
		}   
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle);
		
		dbHelper = new DBHelper(this, Const.TIGER_PUZZLE_DB_NAME);
		
		bt_restart = (Button)findViewById(R.id.bt_restart);
		bt_restart.setOnClickListener(this);
		bt_record = (Button)findViewById(R.id.bt_record);
		bt_record.setOnClickListener(this);
		tv_times = (TextView)findViewById(R.id.tv_time);
		tv_steps = (TextView)findViewById(R.id.tv_step);
		
		Bundle bundle = getIntent().getExtras();
		Bitmap bmp = getBitmapFromResOrSDCard(bundle);
		// A picture that cannot be read ends the activity before any grid or timer is set up.
		if(bmp == null){
			finish();
			return;
		}
		
		initImageViewVector();
		splitImages(bmp, images);
		startGame();
		
		try{
			LinearLayout layout = (LinearLayout) findViewById(R.id.AdLinearLayout);    
			adView = new AdView(this, AdSize.BANNER, Const.Admob_AdviewId);  
			layout.addView(adView);
			adView.loadAd(new AdRequest());  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// Resumes a timer that checkRecord paused while the record screen was open.
		myTimer.running = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myTimer != null)
			myTimer.stopThread();
		if(adView != null)
			adView.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
			// Leaving with the back key ends the timer thread, so it does not keep counting after
			// the screen closes.
			myTimer.isStop = true;
			myTimer.stopThread();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets steps, time and the blank cell, reshuffles, and makes sure a timer thread is running.
	 * It is used for both the first game and every restart.
	 */
	private void startGame(){
		isSuccessed = false;
		
		STEPS = 0;
		updateSteps();
		
		SECONDS = 0;
		TIMES = "00:00";
		updateTimes();
		
		randomIds[8] = 8;
		images[8] = null;
		imageViewVector[8].setImageBitmap(images[8]);
		generateRandomArray();
		setImageToImageView();
		if(myTimer == null){
			myTimer = new MyTimeThread();
			new Thread(myTimer).start();
		}
		// After a win or the back key, the old thread is stopped, so a fresh one is started. The
		// old thread exits at its next isStop check.
		if(myTimer.isStop == true){
			myTimer = new MyTimeThread();
			new Thread(myTimer).start();
		}
	}
	
	private void updateTimes(){
		tv_times.setText(TIMES);
	}
	
	private void updateSteps(){
		tv_steps.setText(""+STEPS);
	}

	/**
	 * Fills cells 0..7 with a permutation of 0..7 by redrawing any value already used. With the
	 * blank in cell 8 only an even permutation can be solved, so an odd one swaps cells 0 and 1.
	 */
	private void generateRandomArray(){
		Random random = new Random();
		
		for(int i=0; i<SIZE-1; i++){
			// Rejection sampling: a draw already used in cells 0..i-1 is redrawn, so cells 0..7
			// end as a permutation of 0..7.
			int ran = random.nextInt(SIZE-1);
			while(checkRepeat(ran, randomIds, i)){
				ran = random.nextInt(SIZE-1);
			}
			randomIds[i] = ran;
		}
		int inversions = 0;
		for(int i=0; i<SIZE-1; i++){
			for(int j=i+1; j<SIZE-1; j++){
				if(randomIds[i] > randomIds[j]){
					inversions++;
				}
			}
		}
		// Example: 2,1,0,3..7 has three inversions (2>1, 2>0, 1>0). Swapping the first two gives
		// 1,2,0,3..7 with two inversions, which is even.
		if(inversions % 2 == 1){
			int temp = randomIds[0];
			randomIds[0] = randomIds[1];
			randomIds[1] = temp;
		}
	}
	//check whether repeat
	private boolean checkRepeat(int ran, int[] data, int end){
		for(int j=0; j<=end-1; j++){
			if(ran == data[j]){
				return true;
			}
		}
		return false;
	}
	
	private void setImageToImageView(){
		// Cell 8 is skipped because startGame has already cleared it to the blank.
		for(int i=0; i<SIZE-1; i++){
			ImageView iv = imageViewVector[i];
			int imgId = randomIds[i];
			iv.setImageBitmap(images[imgId]);
		}
	}
	
	/**
	 * Scales the picture to 320x480 and cuts pieces 0..7 of 106x160 pixels in row-major order.
	 * Example: piece 4 starts at x=106, y=160. Piece 8 is never cut, so images[8] stays null as
	 * the blank.
	 */
	private void splitImages(Bitmap bmp, Bitmap[] images){
		Bitmap tempBmp = bmp;
		
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int newWidth = 320;
		int newHeight = 480;
		if(width != newWidth || height != newHeight){
			float scaleWidth = ((float) newWidth) / width;   
			float scaleHeight = ((float) newHeight) / height;   
			Matrix matrix = new Matrix();      
			matrix.postScale(scaleWidth, scaleHeight);      
			tempBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		}
		
		// Integer division makes cells 106 pixels wide, so the rightmost 2 pixel columns of the
		// scaled picture are not used.
		int celWidth = newWidth / 3;
		int celHeight = newHeight / 3;
		
		for(int i=0; i<SIZE-1; i++){
			int x = (i%3) * celWidth;
			int y = (i/3) * celHeight;
			
			images[i] = Bitmap.createBitmap(tempBmp, x, y, celWidth, celHeight);
		}
	}
	
	private void initImageViewVector(){
		// Index i holds view iv_(i+1); onClick maps view ids to indexes in the same order.
		imageViewVector[0] = (ImageView) findViewById(R.id.iv_1);
		imageViewVector[1] = (ImageView) findViewById(R.id.iv_2);
		imageViewVector[2] = (ImageView) findViewById(R.id.iv_3);
		imageViewVector[3] = (ImageView) findViewById(R.id.iv_4);
		imageViewVector[4] = (ImageView) findViewById(R.id.iv_5);
		imageViewVector[5] = (ImageView) findViewById(R.id.iv_6);
		imageViewVector[6] = (ImageView) findViewById(R.id.iv_7);
		imageViewVector[7] = (ImageView) findViewById(R.id.iv_8);
		imageViewVector[8] = (ImageView) findViewById(R.id.iv_9);
		
		for(int i=0; i<SIZE; i++){
			imageViewVector[i].setOnClickListener(this);
		}
	}
	
	/**
	 * Reads the extras isFromRes, imageResId or localImageUri and sets image_from plus image_id or
	 * image_uri, which later go to the database and RecordActivity. Returns null if the URI cannot
	 * be opened or read as a picture.
	 */
	private Bitmap getBitmapFromResOrSDCard(Bundle bundle) {
		boolean isFromRes = bundle.getBoolean("isFromRes");
		Bitmap bmp = null;
		if (isFromRes) {
			image_from = Const.FROM_RES;
			Resources res = getResources();
			image_id = bundle.getInt("imageResId");
			try (InputStream is = res.openRawResource(image_id)) {
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				bmp = bmpDraw.getBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			image_from = Const.FROM_LOCAL;
			image_uri = bundle.getString("localImageUri");
			Uri uri = Uri.parse(image_uri);
			ContentResolver cr = this.getContentResolver();
			try (InputStream is = cr.openInputStream(uri)) {
				bmp = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	
	/**
	 * Counts whole seconds into SECONDS and TIMES. running pauses the count and isStop ends the
	 * thread.
	 */
	private class MyTimeThread implements Runnable{
		private boolean isStop = false;
		private boolean running = true;
	    public void pauseThread(){
	      running = false;
	    }
	    public void stopThread(){
	      isStop = true;
	    }
		@Override
		public void run() {
			// Waits one second, then keeps sleeping in one-second steps while paused. A stop
			// during the wait breaks out before that second is counted.
			while(!isStop){
				try {
					Thread.sleep(1000);
					
					while(!running && !isStop){
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(isStop){
					break;
				}
				
				// Formats as mm:ss below one hour and h:mm:ss from one hour on. Example: 75 gives
				// "01:15", and 3725 gives tempM 62, so h "1", m "02", s "05" and the text is
				// "1:02:05".
				PuzzleActivity.SECONDS++;
				String s = "";
				String h = "";
				String m = "";
				if(PuzzleActivity.SECONDS >= 60){
					int tempM = PuzzleActivity.SECONDS / 60;
					if(tempM >= 60){
						int tempH = tempM / 60;
						h = "" + tempH;
						int tempMM = tempM % 60;
						if(tempMM >= 10){
							m = "" + tempMM;
						}else{
							m = "0" + tempMM;
						}
						int tempS = PuzzleActivity.SECONDS % 60;
						if(tempS >= 10){
							s = "" + tempS;
						}else{
							s = "0" + tempS;
						}
					}else{
						if(tempM >= 10){
							m = "" + tempM;
						}else{
							m = "0" + tempM;
						}
						int tempS = PuzzleActivity.SECONDS % 60;
						if(tempS >= 10){
							s = "" + tempS;
						}else{
							s = "0" + tempS;
						}
					}
				}else{
					m = "00";
					if(PuzzleActivity.SECONDS >= 10){
						s = "" + PuzzleActivity.SECONDS;
					}else{
						s = "0" + PuzzleActivity.SECONDS;
					}
				}
				if(h.equals("")){
					PuzzleActivity.TIMES = m+":"+s;
				}else{
					PuzzleActivity.TIMES = h+":"+m+":"+s;
				}
				// Hands the new TIMES to myHandler, which shows it on the main thread.
				Message msg = new Message();   
				msg.what = UPDATE_TIME;   
				myHandler.sendMessage(msg);   
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// After a win, tapping any tile only offers a restart, so the solved board cannot be
		// moved.
		if(isSuccessed){
			switch(v.getId()){
			case R.id.iv_1:
			case R.id.iv_2:
			case R.id.iv_3:
			case R.id.iv_4:
			case R.id.iv_5:
			case R.id.iv_6:
			case R.id.iv_7:
			case R.id.iv_8:
			case R.id.iv_9:
				showRestartConfirm();
				return;
			}
		}
		
		int clickIndex = -1;
		switch(v.getId()){
		case R.id.bt_restart:
			showRestartConfirm();
			return;
		case R.id.bt_record:
			checkRecord();
			return;
		case R.id.iv_1:
			clickIndex = 0;
			break;
		case R.id.iv_2:
			clickIndex = 1;
			break;
		case R.id.iv_3:
			clickIndex = 2;
			break;
		case R.id.iv_4:
			clickIndex = 3;
			break;
		case R.id.iv_5:
			clickIndex = 4;
			break;
		case R.id.iv_6:
			clickIndex = 5;
			break;
		case R.id.iv_7:
			clickIndex = 6;
			break;
		case R.id.iv_8:
			clickIndex = 7;
			break;
		case R.id.iv_9:
			clickIndex = 8;
			break;
		}
		checkPosition(clickIndex);
	}
	
	private void showRestartConfirm(){
		Intent intent = new Intent(PuzzleActivity.this,RestartConfirmActivity.class);
		// onActivityResult restarts the game on RESULT_OK for any request code.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			startGame();
		}
	}

	private void checkRecord() {
		// The timer is paused while RecordActivity is shown. onResume starts it again when this
		// screen returns.
		myTimer.pauseThread();
		Intent intent = new Intent(this,RecordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("image_from", image_from);
		bundle.putInt("image_id", image_id);
		bundle.putString("image_uri", image_uri);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Checks the up, left, down and right neighbours in turn and swaps with the first one that
	 * holds the blank. Example: with the blank in cell 8, a tap on cell 5 fails up (2) and left
	 * (4), then swaps down with 8.
	 */
	private void checkPosition(int clickId){
		if(clickId/3 > 0){
			int upId = clickId-3;
			if(upId>=0 && canChangePosition(upId)){
				changePosition(clickId,upId);
				return;
			}
		}
		
		if(clickId%3 > 0){
			int leftId = clickId-1;
			if(leftId>=0 && canChangePosition(leftId)){
				changePosition(clickId,leftId);
				return;
			}
		}
		
		if(clickId/3 < 2){
			int downId = clickId+3;
			if(downId>=0 && downId<SIZE && canChangePosition(downId)){
				changePosition(clickId,downId);
				return;
			}
		}
		
		if(clickId%3 < 2){
			int rightId = clickId+1;
			if(rightId>=0 && rightId<SIZE && canChangePosition(rightId)){
				changePosition(clickId,rightId);
				return;
			}
		}
	}

	private boolean canChangePosition(int target) {
		if (randomIds[target] == 8) {
			return true;
		}
		return false;
	}

	private void changePosition(int source, int target) {
		int temp = randomIds[source];
		randomIds[source] = randomIds[target];
		randomIds[target]= temp;

		// The tapped cell now holds piece 8, whose image is null, so it shows as blank.
		imageViewVector[source].setImageBitmap(images[randomIds[source]]);
		
		imageViewVector[target].setImageBitmap(images[randomIds[target]]);
		
		STEPS++;
		updateSteps();
		
		// Tested after every move, so the first solving move ends the game.
		if(checkIsSuccessed()){
			isSuccessed = true;
			doSuccessed();
		}
	}
	
	private void doSuccessed(){
		// Stopping the timer first keeps TIMES fixed for both the success screen and the saved
		// record.
		myTimer.stopThread();
		showSuccess();
		insertRecordIntoDB();
	}

	private void showSuccess() {
		Intent intent = new Intent(PuzzleActivity.this,SuccessedActivity.class);
		Bundle b = new Bundle();
		b.putString("times", TIMES);
		b.putInt("steps", STEPS);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	private void insertRecordIntoDB() {
		Record r = new Record();
		r.setFrom(image_from);
		r.setImageId(image_id);
		r.setImageUri(image_uri);
		r.setSteps(STEPS);
		r.setTimes(TIMES);
		
		// The date is saved as text in this pattern, for example "yyyy-MM-dd HH:mm:ss" filled with
		// the current local time.
		SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		r.setDate(str);
		
		r.print();
		dbHelper.addRecord(r);
	}
	
	/**
	 * Only cells 0..7 are compared. If they hold pieces 0..7 in order, the blank must be in cell
	 * 8.
	 */
	private boolean checkIsSuccessed(){
		boolean flag = true;
		for(int i=0; i<8; i++){
			if(randomIds[i] != i){
				flag = false;
				break;
			}
		}
		return flag;
	}
}
