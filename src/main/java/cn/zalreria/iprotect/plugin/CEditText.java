/*
 * A password-style text field that never holds the typed characters itself: after initialize, it
 * shows one mask string for each character that its CKbdJniLib instance reports. Touching or
 * focusing the field starts CKbdActivity with a Bundle of display options. It also registers a
 * local broadcast receiver on an action built from CET_RECEIVED and the instance's kbd_handle, and
 * starts a thread that blinks the cursor through the handler. "UpdateInfo" and "CloseInfo"
 * broadcasts refresh the mask, and closing can unregister the receiver and stop the thread. Many
 * public methods forward to the CKbdJniLib instance and return a neutral value until initialize
 * has succeeded.
 */
package cn.zalreria.iprotect.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class CEditText extends EditText {
	/**
	 * Action prefixes that get "_" plus the kbd_handle appended, so each field has its own
	 * channel: CKBD_RECEIVED names commands sent out by closeCKbd, and CET_RECEIVED names what the
	 * receiver below listens for.
	 */
	private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
	private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";
	/**
	 * Non-null only between onStartActivity and onCloseActivity or onDestroy, so both methods also
	 * use it as an "already open" flag.
	 */
	private CEditTextReceiver infoReceiver = null;
	private CKbdJniLib ckbd = null;
	private String cEditTextName = null;
	private String maskStr = "*";
	private int textColor = Color.BLACK;
	private boolean vibrator = false;
	/**
	 * Set only at the end of a successful initialize and cleared by onDestroy; the guarded public
	 * methods check it before touching ckbd.
	 */
	private boolean initial = false;
	private short softkbdView = CEditTextAttrSet.SOFT_KBD_NO_EDITTEXT;
	private short softkbdType = CEditTextAttrSet.SOFT_KBD_QWERTY;
	private boolean clearWhenOpenKbd = true;
	private boolean clearWhenOnPause = true;
	private short finishMode = CEditTextAttrSet.SOFT_KBD_FINISH_MODE_CLOSE;
	/**
	 * Becomes false when the attribute mode is SOFT_KBD_MODE_KDOWN_NOPOP; that mode then goes to
	 * the library as KDOWN_CHANGE, and the no-pop choice reaches the activity only through this
	 * bundle flag.
	 */
	private boolean popMode = true;
	private boolean isZoomOut = false;
	private float zoomOutScaleX = 2.0f/3.0f;
	private float zoomOutScaleY = 2.0f/3.0f;
	private final int HANDLE_SHOW_CURSOR  = 2000;
	private final int HANDLE_HIDE_CURSOR  = 2001;
	/**
	 * Window soft-input mode saved when focus is gained and written back when focus is lost.
	 */
	private int softInputMode;
	private Thread cursorThread;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so
	 * setCursorVisible runs there rather than on the blink thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLE_SHOW_CURSOR:
                setCursorVisible(true);
				break;
			case HANDLE_HIDE_CURSOR:
                setCursorVisible(false);
				break;
			default:
				break;
			}
		}
	};
	private Context cETContext;

    /**
     * The input type is TYPE_NULL only while onTouchEvent runs, then the old type is restored;
     * returning true stops the view from also calling onTouchEvent itself.
     */
    private void hideSystemInput(){
    	setOnTouchListener(new OnTouchListener(){
    		@Override
    		public boolean onTouch(View view, MotionEvent motionEvent) {
    			int inType = getInputType();
    			setInputType(InputType.TYPE_NULL);
    			onTouchEvent(motionEvent);
    			setInputType(inType);
    	    	return true;
    		}
    	});
    }

    public CEditText(Context context) {
        super(context);
        cETContext = context;
    }

	public CEditText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    cETContext = context;
	}

 	public CEditText(Context context, AttributeSet attrs, int defaultStyle) {
	    super(context, attrs, defaultStyle);
	    cETContext = context;
	}

 	/**
 	 * Returns false for null and true with no change on a second call. The CKbdJniLib instance
 	 * must exist before any setter below runs, so the name is chosen first.
 	 */
 	public boolean initialize(CEditTextAttrSet attr){
 		if( attr==null ) return false;
 		if( initial ) return true;

 		CEditTextAttrSet tmpSet=new CEditTextAttrSet();
 		// A fresh attribute set supplies the default name; a caller who keeps it, compared
 		// case-insensitively, gets a random UUID, so two such fields still get different names.
 		if( attr.name.equalsIgnoreCase(tmpSet.name) ){
 			UUID uuid = UUID.randomUUID();
 			cEditTextName = uuid.toString();
 		}
 		else{
 			cEditTextName = attr.name;
 		}

 		ckbd = new CKbdJniLib( cEditTextName );
 		this.setSingleLine();
 		this.setTextColor( attr.textColor );

 		// The MONEY keyboard becomes NUMBER under the alpha/number switch; the change is written
 		// back into the caller's attr object as well.
 		if( attr.switchMode==CEditTextAttrSet.SOFT_KBD_SWITCH_BETWEEN_ALPHA_NUMBER &&
 			attr.softkbdType==CEditTextAttrSet.SOFT_KBD_MONEY )
 				attr.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
 		ckbd.setKbdType(attr.softkbdType);
 		ckbd.setKbdStyle(attr.softkbdStype);
 		ckbd.setAccepts(attr.accepts);
 		ckbd.setMaxLength(attr.maxLength);
 		ckbd.setMinLength(attr.minLength);
 		ckbd.setKbdRandom(attr.kbdRandom);
 		ckbd.setKbdRandomType(attr.kbdRandomType);
 		ckbd.setContentType(attr.contentType);
 		if( attr.softkbdMode == CEditTextAttrSet.SOFT_KBD_MODE_KDOWN_NOPOP ){
 			this.popMode = false;
 			ckbd.setKbdMode(CEditTextAttrSet.SOFT_KBD_MODE_KDOWN_CHANGE);
 		}
 		else
 	 		ckbd.setKbdMode(attr.softkbdMode);
 		ckbd.setSwitchMode(attr.switchMode);
 		ckbd.setFinishMode(attr.finishMode);
 		// Local copies are kept because createKbdAttrSet puts them into the Bundle on every
 		// launch.
 		textColor = attr.textColor;
 		vibrator = attr.kbdVibrator;
        softkbdView = attr.softkbdView;
 		softkbdType = attr.softkbdType;
        clearWhenOpenKbd = attr.clearWhenOpenKbd;
        clearWhenOnPause = attr.clearWhenOnPause;
 		finishMode = attr.finishMode;
 		// Turns the mask char into a one-character string, e.g. '*' becomes "*".
 		maskStr = String.format("%c", attr.maskChar);
 		isZoomOut = attr.isZoomOut;
 		zoomOutScaleX = attr.zoomOutScaleX;
 		zoomOutScaleY = attr.zoomOutScaleY;
 		// The mask matches whatever length the library already holds, which may be non-zero.
 		onSetContentWithMask();

 		hideSystemInput();
 		initial = true;
 		return true;
 	}

 	/**
 	 * The receiver and the blink thread must be released here, or they stay alive after the view
 	 * is gone.
 	 */
 	public void onDestroy(){
 		if( this.infoReceiver != null ){
 			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(cETContext);
 			lbm.unregisterReceiver(this.infoReceiver);
 		}
 		this.infoReceiver = null;
 		if( cursorThread!=null && cursorThread.isAlive() )
 			cursorThread.interrupt();
 		ckbd.destroy();
 		initial = false;
 	}

	/**
	 * Safe to call repeatedly: an existing receiver returns early, and the isAlive check below
	 * keeps a second blink thread from starting.
	 */
	private void onStartActivity(){
	    if( this.infoReceiver!=null) return;

		String receiverHandle = new StringBuilder(CET_RECEIVED).append("_").append(ckbd.kbd_handle).toString();
		this.infoReceiver = new CEditTextReceiver();
	    IntentFilter infoFilter = new IntentFilter();
	    infoFilter.addAction(receiverHandle);
	    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(cETContext);
	    lbm.registerReceiver(this.infoReceiver, infoFilter);

		// Blink the cursor while the secure keyboard is open
		if( !(cursorThread!=null && cursorThread.isAlive()) ){
			cursorThread = new Thread(new Runnable()
		    {
				@Override
				public void run()
				{
					try
					{
					    // Each loop takes about one second: hidden after 500 ms, shown after 1000
					    // ms; it ends only when interrupted.
					    while(true) {
					    	Thread.sleep(500);
					    	handler.sendEmptyMessage(HANDLE_HIDE_CURSOR);
					    	Thread.sleep(500);
					    	handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
					    }
					}
					catch (InterruptedException e)
					{
				   		// Leaves the cursor visible once blinking stops.
				   		handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
					}
				}
		    });
			cursorThread.start();
		}
	}

	/**
	 * Does nothing if no receiver is registered; otherwise it undoes onStartActivity in the same
	 * order.
	 */
	private void onCloseActivity(){
		if( this.infoReceiver==null ) return;
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(cETContext);
		lbm.unregisterReceiver(this.infoReceiver);
		this.infoReceiver=null;
		if( cursorThread!=null && cursorThread.isAlive() )
			cursorThread.interrupt();
	}

	@Override
	public void setHighlightColor(int color) {
		super.setHighlightColor(color);
	}

	/**
	 * The empty body adds nothing to the view's context menu.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu  menu) {
	}

    /**
     * Back, Home, Menu and Search return false so they pass on to the activity; every other key is
     * consumed without calling super, so hardware keys never change the masked text.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME ||
            keyCode==KeyEvent.KEYCODE_MENU || keyCode==KeyEvent.KEYCODE_SEARCH )
            return false;
        return true;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null for contexts such as
     * an application context, and the callers then skip window changes.
     */
    private Activity getActivity(Context context) 
    {
    	while (!(context instanceof Activity) && context instanceof ContextWrapper)  {  
    		context = ((ContextWrapper) context).getBaseContext();  
        }  
    	if (context instanceof Activity)  
    		return (Activity) context;  
        return null;  
    } 

    @Override
    public void onFocusChanged(boolean focused, int direction,  Rect previouslyFocusedRect){
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if( focused ){
        	Activity activity = getActivity(cETContext);
        	if( activity==null ) return;
    		// Saved before anything else changes it, so the else branch can restore it.
    		this.softInputMode = activity.getWindow().getAttributes().softInputMode;

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		// Hides any system keyboard before the secure keyboard activity starts.
    		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            this.setCursorVisible(true);
            requestFocus();

			Intent intent = new Intent(cETContext,  CKbdActivity.class);
        	intent.putExtras(createKbdAttrSet());
        	cETContext.startActivity(intent);
        	// Clearing comes after the launch and before the mask refresh, so with
        	// clearWhenOpenKbd the field shows empty.
        	if( this.clearWhenOpenKbd ) ckbd.clearPlaintext();
        	onSetContentWithMask();
        	onStartActivity();
        	this.setSelection(this.length());
        }
        else{
            InputMethodManager imm = (InputMethodManager) cETContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.setCursorVisible(false);
    		Activity activity = getActivity(cETContext);
    		// Restores the mode saved when focus was gained; if focus was never gained with an
    		// Activity found, the field's default value 0 is written.
    		if( activity!=null ) activity.getWindow().setSoftInputMode(this.softInputMode);
        }
    }
    
    @Override
	protected void onVisibilityChanged(View changedView, int visibility) { 
        // Only a focused field that becomes INVISIBLE sets SOFT_INPUT_STATE_UNCHANGED; GONE and
        // VISIBLE leave the window alone.
        if (visibility == View.INVISIBLE && this.hasFocus()) {
        	Activity activity = getActivity(cETContext);
        	if( activity!=null ) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
        super.onVisibilityChanged(changedView, visibility);
    }    

	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Before initialize, touches are swallowed so the field cannot be edited.
    	if( !initial ) return true;
    	// On release, the launch runs here when the field already had focus or requestFocus fails;
    	// when requestFocus succeeds, onFocusChanged(true) does the launch instead.
    	if( event.getAction() == MotionEvent.ACTION_UP && (hasFocus() || !requestFocus()) ){
    		Intent intent = new Intent(cETContext,  CKbdActivity.class);
        	intent.putExtras(createKbdAttrSet());
        	cETContext.startActivity(intent);
        	if( this.clearWhenOpenKbd ) ckbd.clearPlaintext();
        	onSetContentWithMask();
        	onStartActivity();
    	}
    	super.onTouchEvent(event);
    	this.setSelection(this.length());
        return true;
	}

    /**
     * The extras are read back by these exact key strings, so renaming a key changes what the
     * activity receives.
     */
    private Bundle createKbdAttrSet()
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("cEditTextName", cEditTextName);
    	bundle.putBoolean("kbdVibrator", vibrator);
    	bundle.putString("maskStr", maskStr);
    	bundle.putInt("textColor", textColor);
    	bundle.putShort("softkbdView", softkbdView);
    	bundle.putShort("softkbdType", softkbdType);
    	bundle.putShort("finishMode", finishMode);
    	bundle.putBoolean("popMode", popMode);
    	bundle.putBoolean("isZoomOut", isZoomOut);
    	bundle.putFloat("zoomOutScaleX", zoomOutScaleX);
    	bundle.putFloat("zoomOutScaleY", zoomOutScaleY);
    	bundle.putBoolean("clearWhenOnPause", clearWhenOnPause);
    	return bundle;
    }

    /**
     * Builds the mask by repetition: length 4 with "*" gives "****"; length 0 gives an empty
     * field.
     */
    private void onSetContentWithMask(){
    	String str="";
		for(int ii=0 ; ii<ckbd.getPlaitextLen() ; ii++)
			str = str + maskStr;
		this.setText(str);

	    this.setSelection(this.length());
    }

    /**
     * Requesting focus here can itself run onFocusChanged, which starts the secure keyboard.
     */
    private void openSystemSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager) cETContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	requestFocus();
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Passes the timestamp straight to the library; returns null before initialize.
     */
    public String getValue(String timeStamp) {
    	if( !initial ) return null;
		return ckbd.getCiphertext(timeStamp);
	}

    public String getPinValue(String timeStamp) {
    	if( !initial ) return null;
		return ckbd.getPinCiphertext(timeStamp);
	}

	public boolean publicKeyModulus(String keyMoudulus) {
    	if( !initial ) return false;
		return ckbd.publicKeyModulus(keyMoudulus);
	}

	public boolean publicKeyDER(String keyDER) {
    	if( !initial ) return false;
		return ckbd.publicKeyDER(keyDER);
	}

	public boolean publicKeyBlob(String keyBlob) {
    	if( !initial ) return false;
		return ckbd.publicKeyBlob(keyBlob);
	}

	public boolean publicKeyAppModulus(String keyMoudulus) {
    	if( !initial ) return false;
		return ckbd.publicKeyAppModulus(keyMoudulus);
	}

	public boolean publicKeyAppDER(String keyDER) {
    	if( !initial ) return false;
		return ckbd.publicKeyAppDER(keyDER);
	}

	public boolean publicKeyAppBlob(String keyBlob) {
    	if( !initial ) return false;
		return ckbd.publicKeyAppBlob(keyBlob);
	}

	public boolean publicKeyECC(String keyX, String keyY) {
    	if( !initial ) return false;
		return ckbd.publicKeyECC(keyX, keyY);
	}

	/**
	 * Returns -1 before initialize; other values come from the library.
	 */
	public short verify() {
    	if( !initial ) return -1;
        return ckbd.verify();
    }

	/**
	 * Clears the library's content first, then the visible mask.
	 */
	public void clear(){
    	if( !initial ) return;
		ckbd.clearPlaintext();
 		this.setText("");
	}

	public short getLength(){
    	if( !initial ) return 0;
		return ckbd.getPlaitextLen();
	}
	
	public long getVersion(){
    	if( !initial ) return 0;
		return ckbd.getVersion();
	}

	public char getComplexDegree(){
    	if( !initial ) return 0;
		return ckbd.getComplexDegree();
	}
	
	public String lastError(){
    	if( !initial ) return null;
		return ckbd.lastError();
	}

	/**
	 * Unlike the touch and focus paths, this never clears the content, whatever clearWhenOpenKbd
	 * says.
	 */
	public void openCKbd(){
    	if( !initial ) return;
        Intent intent = new Intent(cETContext,  CKbdActivity.class);
		intent.putExtras(createKbdAttrSet());
		cETContext.startActivity(intent);
    	onSetContentWithMask();
    	onStartActivity();
	}

	/**
	 * Sends a "close" command on the keyboard's action, then unregisters locally without waiting
	 * for a CloseInfo reply.
	 */
	public void closeCKbd(){
    	if( !initial ) return;
    	
		Intent intent=new Intent();
		String receiverHandle = new StringBuilder(CKBD_RECEIVED).append("_").append(ckbd.kbd_handle).toString();
    	intent.setAction(receiverHandle);
		intent.putExtra("CKbdHandle", ckbd.kbd_handle);
		intent.putExtra("CKbdCommand", "close");
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(cETContext);
		lbm.sendBroadcast(intent);

    	onCloseActivity();
	}
	
	public void setChallengeCode(byte[] challengeCode) {
    	if( !initial ) return;
		ckbd.setChallengeCode(challengeCode);
	}
	
	public byte[] getEncryptedPinCode(){
    	if( !initial ) return null;
		return ckbd.getEncryptedPinCode();
	}

    public void setCalcFactor(String calcFactor){
    	if( !initial ) return;
    	ckbd.setCalcFactor(calcFactor);
    }
    
    public void setContentType(int type){
    	if( !initial ) return;
    	ckbd.setContentType(type);
    }

    public void setSoftkbdType(short type){
    	if( !initial ) return;
    	ckbd.setKbdType(type);
	}

    public void setSoftkbdStype(short type){
    	if( !initial ) return;
    	ckbd.setKbdStyle(type);
	}

	public void setSoftkbdMode(short mode){
    	if( !initial ) return;
    	ckbd.setKbdMode(mode);
	}
	
	public void setAccepts(String accepts){
    	if( !initial ) return;
		ckbd.setAccepts(accepts);
	}

	public void setMaxLength(short maxLength){
    	if( !initial ) return;
		ckbd.setMaxLength(maxLength);
	}

	public void setMinLength(short minLength){
    	if( !initial ) return;
		ckbd.setMinLength(minLength);
	}
	
	public void setMode(short mode){
    	if( !initial ) return;
		ckbd.setMode(mode);
	}
	
	public void setAlgorithmCode(String algorithmCode){
		ckbd.setAlgorithmCode(algorithmCode);
	}
	
	public void setHashRandom(String hashRandom){
		ckbd.setHashRandom(hashRandom);
	}

	public void setDictionaryFilter(String dictFilter){
		ckbd.setDictionaryFilter(dictFilter);
	}
	
	public void setDictionaryFilter(String dictFilter, int matchType){
		ckbd.setDictionaryFilter(dictFilter, matchType);
	}
	
	/**
	 * The same action string the receiver listens on, so other code can subscribe to the same
	 * updates.
	 */
	public String getReceiverAction(){
		return new StringBuilder(CET_RECEIVED).append("_").append( ckbd.kbd_handle ).toString();
	}
	
	public String getMeasureValue(){
		return ckbd.getMeasureValue();
	}
	
	/**
	 * Updates the local copy as well, because the receiver reads finishMode when CloseInfo
	 * arrives.
	 */
	public void setFinishMode(short mode){
		this.finishMode = mode;
		ckbd.setFinishMode(mode);
	}
	
	public void setConfirmStyle(short style) {
		ckbd.setConfirmStyle(style);
	}
	
	/**
	 * Only changes the values put into the next launch Bundle; an open keyboard is not affected.
	 */
	public void setZoomOut(float scaleX, float scaleY){
		this.isZoomOut = true;
		this.zoomOutScaleX = scaleX;
		this.zoomOutScaleY = scaleY;
	}

	private class CEditTextReceiver extends BroadcastReceiver
	{
		/**
		 * Computed when the receiver is built, which happens only in onStartActivity after ckbd
		 * exists.
		 */
		String receiverHandle = new StringBuilder(CET_RECEIVED).append("_").append(ckbd.kbd_handle).toString();
		int kbdHandle;
		String cKbdInfo;
		String updateInfo = "UpdateInfo";
		String closeInfo = "CloseInfo";
		String openInfo = "OpenInfo";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if( !intent.getAction().equals(receiverHandle) )
				return;

			kbdHandle = intent.getIntExtra("CKbdHandle", -1);
			// A missing extra yields -1; the handle is compared with getNativeHandle, not
			// kbd_handle.
			if( kbdHandle!=ckbd.getNativeHandle() ) return;
			
			cKbdInfo = intent.getStringExtra("CKbdInfo");
			if( cKbdInfo==null ) return;
			
			// Case-insensitive match, so "updateinfo" also counts.
			if( cKbdInfo.toLowerCase().compareTo(updateInfo.toLowerCase())==0 ){
		    	onSetContentWithMask();
			}
			
            if( cKbdInfo.toLowerCase().compareTo(closeInfo.toLowerCase())==0 ){
            	onSetContentWithMask();
            	// With SOFT_KBD_FINISH_MODE_NOT_CLOSE the receiver and blink thread stay active
            	// after a close message.
            	if( finishMode == CEditTextAttrSet.SOFT_KBD_FINISH_MODE_CLOSE )
            		onCloseActivity();
			}
		}
	};
}
