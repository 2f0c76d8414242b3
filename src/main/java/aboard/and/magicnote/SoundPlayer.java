package aboard.and.magicnote;

import android.content.Context;
import android.media.AudioManager;

public class SoundPlayer {
    final MagicNote note;
    private Context context;

    public SoundPlayer(MagicNote pMagicNote, Context pContext) {
        note = pMagicNote;
        context = pContext;
    }

    public void clear() {
    }

    public void playSound(int num) {
        // Only plays in normal ringer mode, so silent and vibrate stay quiet.
        if (note.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

            float streamVolumeCurrent = note.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = note.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales to the music stream setting; for example 7 of 15 gives about 0.47.
            float volume = streamVolumeCurrent / streamVolumeMax;

            note.soundPool.play(note.soundIds.get(num), volume, volume, 1, 0, 1f);

        }
    }

    public void addSound(int num, int resId) {
        // Map the sound ids to the position number
        note.soundIds.put(num, note.soundPool.load(context, resId, 1));
    }

    public void releaseAll() {
        if (note.soundIds != null) {
            // Unload all sounds
            for (int soundId : note.soundIds.values()) {
                note.soundPool.unload(soundId);
            }

            // Clearing the map makes a second release a no-op.
            note.soundIds = null;
        }
    }
}
