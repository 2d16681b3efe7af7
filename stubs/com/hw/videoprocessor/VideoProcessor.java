/*
 * Stand-in for the outside video library com.hw.videoprocessor, which no registry serves: the
 * members that videoTools calls. cutVideo really cuts, with org.mp4parser. processor() lowers the
 * bitrate on the phone's hardware encoder, a device that is not rebuilt here: this stand-in writes
 * the source unchanged to the output and reports the progress of that copy.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.mp4parser.Container;
import org.mp4parser.boxes.iso14496.part12.CompositionTimeToSample;
import org.mp4parser.muxer.Edit;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

public class VideoProcessor {

    /**
     * Writes the part of the input between the two times to output. Each track is cut at its
     * sync samples around the range: from the last one at or before the start to the first one
     * at or after the end, each sample taken at its presentation time (its decode time plus its
     * composition offset, less the media time of the track's first edit).
     */
    public static void cutVideo(Context context, Uri input, String output, int startTimeMs, int endTimeMs) throws IOException {
        Movie movie = MovieCreator.build(input.getPath());
        List<Track> tracks = movie.getTracks();
        Movie cut = new Movie();
        for (Track track : tracks) {
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            long[] syncSamples = track.getSyncSamples();
            List<CompositionTimeToSample.Entry> offsets = track.getCompositionTimeEntries();
            int[] compositionTimes = offsets == null ? new int[0] : CompositionTimeToSample.blowupCompositionTimes(offsets);
            List<Edit> edits = track.getEdits();
            long mediaTime = edits == null || edits.isEmpty() ? 0 : edits.get(0).getMediaTime();
            long decodeTime = 0;
            long from = 0;
            long to = durations.length;
            for (int i = 0; i < durations.length; i++) {
                boolean sync = syncSamples == null || syncSamples.length == 0 || Arrays.binarySearch(syncSamples, i + 1) >= 0;
                long time = decodeTime + (i < compositionTimes.length ? compositionTimes[i] : 0) - mediaTime;
                if (sync && time * 1000 <= startTimeMs * timescale) {
                    from = i;
                }
                if (sync && time * 1000 >= endTimeMs * timescale) {
                    to = i;
                    break;
                }
                decodeTime += durations[i];
            }
            cut.addTrack(new ClippedTrack(track, from, to));
        }
        Container container = new DefaultMp4Builder().build(cut);
        try (FileOutputStream out = new FileOutputStream(output)) {
            container.writeContainer(out.getChannel());
        }
        for (Track track : tracks) {
            track.close();
        }
    }

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        /** Taken by the hardware encoder on a phone; the stand-in keeps the source's stream. */
        public Processor bitrate(int bitrate) {
            return this;
        }

        /**
         * Ignored, like bitrate: the output keeps the source's width and height.
         */
        public Processor outWidth(int width) {
            return this;
        }

        public Processor outHeight(int height) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws IOException {
            try (FileInputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                long total = in.getChannel().size();
                long written = 0;
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        listener.onProgress((float) written / total);
                    }
                }
            }
        }
    }
}
