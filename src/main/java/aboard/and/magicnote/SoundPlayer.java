/*
 * Plays and manages samples held in the activity's SoundPool, keyed in soundIds by a position
 * number the caller chooses.
 */
package aboard.and.magicnote;

import android.content.Context;
import android.media.AudioManager;

public class SoundPlayer {
    final MagicNote activity;
    private Context context;

    public SoundPlayer(MagicNote pMagicNote, Context pContext) {
        activity = pMagicNote;
        context = pContext;
    }

    public void clear() {
    }

    public void playSound(int num) {
        // Nothing plays unless the ringer is in normal mode; the volume is the music stream's
        // share of its maximum, so 6 of 15 gives 0.4 on both channels, played once at normal rate.
        if (activity.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

            float streamVolumeCurrent = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;

            activity.soundPool.play(activity.soundIds.get(num), volume, volume, 1, 0, 1f);

        }
    }

    public void addSound(int num, int resId) {
        // Map the sound ids to the position number
        activity.soundIds.put(num, activity.soundPool.load(context, resId, 1));
    }

    public void releaseAll() {
        if (activity.soundIds != null) {
            // Unload all sounds
            for (int soundId : activity.soundIds.values()) {
                activity.soundPool.unload(soundId);
            }

            // Nulling the map makes a second call do nothing.
            activity.soundIds = null;
        }
    }
}
