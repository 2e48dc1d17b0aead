/*
 * Runs work picked by an int type on an untyped target; only type 6 does anything, draining the
 * accessory stream on whatever thread runs it.
 */
package tasks;

import android.util.Log;

import com.warmkey.flutter_trust_wallet_core_example.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The type picks the work done on the target: 6 reads a MainActivity's accessory until its
 * stream ends or is closed, logging each chunk.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 6:
                // Read from the field once, so clearing the field later has no effect here, but
                // closing this stream makes read throw.
                InputStream input = ((MainActivity) target).inputStream;
                byte[] buffer = new byte[16384];
                try {
                    int count;
                    // With a three-byte accessory file, one read logs "Read 3 bytes: [1, 2, 3]"
                    // and the next returns -1, ending the loop.
                    while ((count = input.read(buffer)) > 0) {
                        Log.i("ExampleWallet", "Read " + count + " bytes: " + Arrays.toString(Arrays.copyOf(buffer, count)));
                    }
                } catch (IOException e) {
                    Log.i("ExampleWallet", "Accessory stream closed.");
                }
                return;
        }
    }
}
