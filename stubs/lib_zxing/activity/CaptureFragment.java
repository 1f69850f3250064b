/*
 * Stand-in for the camera scanner fragment of the zxing android library (lib_zxing.activity),
 * which needs a device camera. Its camera is the host: a frame handed in with handIn(Bitmap) is
 * decoded with zxing core by the resumed scanner, which then calls its AnalyzeCallback. Without
 * the CAMERA permission the camera can't open and the deny callback is called instead.
 */
package lib_zxing.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureFragment extends Fragment {

    private static Bitmap sFrame;
    private static CaptureFragment sScanning;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private ICamPermissionDenyCallBack callBack;

    /**
     * Host hand-in: the next camera frame. The scanner on screen decodes it on the main looper;
     * with none on screen, the next one to resume does.
     */
    public static synchronized void handIn(Bitmap frame) {
        sFrame = frame;
        if (sScanning != null) {
            sScanning.takeFrame();
        }
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCallBack(ICamPermissionDenyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (callBack != null) {
                callBack.call();
            }
            return;
        }
        synchronized (CaptureFragment.class) {
            sScanning = this;
            takeFrame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (CaptureFragment.class) {
            if (sScanning == this) {
                sScanning = null;
            }
        }
    }

    private void takeFrame() {
        final Bitmap frame = sFrame;
        sFrame = null;
        if (frame == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text = decode(frame);
                if (analyzeCallback == null) {
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    analyzeCallback.onAnalyzeFailed();
                } else {
                    analyzeCallback.onAnalyzeSuccess(frame, text);
                }
            }
        });
    }

    private static String decode(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    public interface ICamPermissionDenyCallBack {
        void call();
    }
}
