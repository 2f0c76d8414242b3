/*
 * Writes a set of small .mid files into the app's private storage, one per note suffix for each of
 * three sets, by patching a fixed byte template and copying it out byte by byte. Each file gets
 * its own note number and the chosen instrument number.
 */
package aboard.and.magicnote;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MidiWriter {
    private final int[] template = {0x4D, 0x54, 0x68,
            0x64, 0x00, 0x00, 0x00, 6, 0x00, 1, 0x00, 0x02, 0x00,
            0xC0, 0x4D, 0x54, 0x72, 0x6B, 0x00, 0x00, 0x00, 0x2E,
            0x00, 0xff, 0x03, 0x02, 0x61,
            0x31, 0x00, 0xff, 0x01, 0x20, 0x47, 0x65, 0x6E, 0x65,
            0x72, 0x61, 0x74, 0x65, 0x64, 0x20, 0x62, 0x79, 0x20,
            0x4E, 0x6F, 0x74, 0x65, 0x57, 0x6F, 0x72, 0x74, 0x68,
            0x79, 0x20, 0x43, 0x6F, 0x6D, 0x70, 0x6F, 0x73, 0x65,
            0x72, 0x00, 0xff, 0x2F, 0x00, 0x4D, 0x54, 0x72, 0x6B,
            0x00, 0x00, 0x00, 0x22, 0x00, 0xff, 0x21, 0x01, 0x00,
            0x00, 0xff, 0x03, 0x02, 0x61, 0x31, 0x00, 0xC4, 0x01, 0x00, 0xB4,
            0x07, 0x7F, 0x00, 0xB4, 0x0A, 0x40, 0x00, 0x94, 0x39,
            0x6E, 0x5E, 0x94, 0x39, 0x00, 0x00, 0xff, 0x2F, 0x00};
    private Context context;

    public MidiWriter(Context pContext) {
        context = pContext;
    }

    public void writeMidiFiles(int instrumentNumber, int octave) throws IOException {
        File file;
        FileOutputStream out;

        String dirPath;

        dirPath = context.getDir("", Context.MODE_PRIVATE).getAbsolutePath(); // Directory gets created if needed
        // n starts at octave*12+24 and rises by one per file across both loops, so octave 3 begins
        // at 60 and the next file gets 61.
        int j, i, n = octave * 12 + 24;

        for (j = 1; j <= 3; j++) {
            for (i = 0; i < MagicNote.noteSuffixes.length; i++) {
                file = new File(dirPath + File.separator + MagicNote.noteSuffixes[i] + j + ".mid");

                if (!file.exists()) {
                    file.createNewFile();
                }

                out = new FileOutputStream(file);

                // The shared template is patched in place before each write: offsets 100 and 104
                // take the note number and offset 89 the instrument, so the array keeps the last
                // values after the call.
                template[100] = n;
                template[104] = n;
                template[89] = instrumentNumber;

                n++;

                for (int m = 0; m < template.length; m++) {
                    out.write(template[m]);
                }

                out.close();
            }
        }
    }
}
