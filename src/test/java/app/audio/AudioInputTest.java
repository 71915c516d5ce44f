package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Beat detection from the microphone, fed through Robolectric's audio record shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioInputTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void loudPulsesAreBeatsWithTheTempoOfTheirSpacing() throws Exception {
        // a loud pulse of 2048 frames every 21504 frames (123.05 BPM at 44.1 kHz) over a quiet hum
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long frame;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, frame++) {
                    long phase = frame % 21504;
                    int amplitude = phase < 2048 ? 20000 : 50;
                    data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
        List<AudioSample> beats = new ArrayList<>();
        AudioInput input = new AudioInput(RuntimeEnvironment.getApplication(), new AudioInput.AudioListener() {
            public void onAudioStarted(AudioInput input) {
            }

            public void onAudioSample(AudioInput input, AudioSample sample) {
                beats.add(sample);
            }
        });
        input.start();
        for (int i = 0; i < 500 && beats.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        input.stop();

        assertTrue(beats.size() >= 4);
        assertEquals("no tempo from the first beat alone", 0f, beats.get(0).getBpm(), 0f);
        for (AudioSample beat : beats.subList(1, beats.size())) {
            assertEquals(60f * 44100 / 21504, beat.getBpm(), 0.01f);
        }
        // the level in dB over -60..0 dB, as 0..100
        assertEquals((20 * Math.log10(20000 / 32768.0) + 60) * 100 / 60, beats.get(0).getValue(), 0.01);
    }
}
