/*
 * Asks an ordered list of ImageHeaderParsers for an image's orientation or type, reading from a
 * rewindable file descriptor, an InputStream or a ByteBuffer. Each public method wraps its
 * source-specific read-and-restore step in an anonymous g or h_2 callback. d (orientation) or h
 * (type) then runs that callback once per parser and returns the first answer other than -1 or
 * UNKNOWN. The source is restored after every attempt, so each parser starts reading from the same
 * point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Utility classes for dealing with {@link ImageHeaderParser}s.
 */
public final class a_2 {
    /**
     * Each parser gets its own buffered stream over the descriptor from rewinder.rewindAndGet(). rewinder.rewindAndGet()
     * is called again in finally after every attempt, even when the parser throws.
     */
    @RequiresApi(21)

    public static int a(@NonNull List<ImageHeaderParser> list,

                        @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool options) throws IOException {
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                try {
                    FileInputStream fileInputStream = new FileInputStream(

                            rewinder.rewindAndGet().getFileDescriptor());
                    // The pool-backed buffer keeps the descriptor reads buffered; options is also
                    // passed to getOrientation below.
                    bufferedStream = new RecyclableBufferedInputStream(fileInputStream, options);
                    return parser.getOrientation(bufferedStream, options);
                } finally {
                    // bufferedStream stays null if opening the descriptor or building the wrapper
                    // throws, so release() runs only on a stream that was actually built.
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }


    /**
     * A null stream returns -1 without consulting any parser.
     */
    public static int b(@NonNull List<ImageHeaderParser> list, @Nullable InputStream is, @NonNull ArrayPool options) throws IOException {
        if (is == null) {
            return -1;
        }

        // Streams that can't mark are wrapped so that mark/reset work; only the wrapper is passed
        // on, and the caller's own reference is left unchanged.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, options);
        }


        // The read limit is 5 * 1048576 = 5,242,880 bytes. If a parser reads further than that,
        // InputStream's contract allows the reset in finally to throw IOException.
        is.mark(5 * 1048576); // 5 MB


        // An effectively final copy is needed because is may have been reassigned above, and the
        // anonymous class can only capture effectively final locals.
        final InputStream markedStream = is;
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {


                try {

                    // An exception from a parser still triggers the reset, then leaves d, so no
                    // later parser is tried.
                    return parser.getOrientation(markedStream, options);

                } finally {
                    // Reset the stream so that we don't have to re-wrap for each new parser.
                    markedStream.reset();
                }
            }
        });
    }


    /**
     * A null buffer gives -1. Every parser gets the same buffer, and ByteBufferUtil.rewind runs after
     * each one, even when it throws.
     */
    public static int c(
            @NonNull List<ImageHeaderParser> list,
            @Nullable final ByteBuffer buffer,
            @NonNull final ArrayPool options)
            throws IOException {
        if (buffer == null) {
            return -1;
        }

        return d(
                list,
                new g() {
                    @Override
                    public int a(ImageHeaderParser parser) throws IOException {
                        try {
                            // The parser may move the buffer's position; the rewind below gives
                            // the next parser the same start.
                            return parser.getOrientation(buffer, options);
                        } finally {
                            ByteBufferUtil.rewind(buffer);
                        }
                    }
                });
    }

    /**
     * The parsers are tried in list order, and the first result other than -1 wins. For example,
     * if the results are -1 and then 6, d returns 6 and a third parser is never called. An empty
     * list returns -1, and any IOException from the callback propagates at once.
     */
    private static int d(

            @NonNull List<ImageHeaderParser> parsers, g operation) throws IOException {
        int parserCount = parsers.size();
        for (int i = 0; i < parserCount; i++) {
            ImageHeaderParser parser = parsers.get(i);

            int orientation = operation.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * Each parser gets the same per-parser stream handling as the orientation variant, but getType
     * is not given the ArrayPool.
     */
    @RequiresApi(21)

    @NonNull
    public static ImageHeaderParser.ImageType e(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder,
            @NonNull final ArrayPool options)
            throws IOException {
        return h(
                parsers,
                new h_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        RecyclableBufferedInputStream bufferedStream = null;
                        try {
                            FileInputStream fileInputStream = new FileInputStream(

                                    rewinder.rewindAndGet().getFileDescriptor());
                            bufferedStream = new RecyclableBufferedInputStream(fileInputStream, options);
                            // Only the stream is passed here, unlike the getOrientation call in a.
                            return parser.getType(bufferedStream);
                        } finally {
                            if (bufferedStream != null) {
                                bufferedStream.release();
                            }
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }


    @NonNull
    public static ImageHeaderParser.ImageType f(
            @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool options)
            throws IOException {
        // A null stream returns UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, options);
        }

        // This is the same 5,242,880-byte read limit as in b; reading past it can make the reset
        // below throw.
        is.mark(1024 * 1024 * 5);
        // The copy is effectively final so that the anonymous h_2 can capture it after is may have
        // been reassigned.
        final InputStream markedStream = is;
        return h(
                parsers,
                new h_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        try {

                            return parser.getType(markedStream);
                        } finally {
                            // Reset the stream so that we don't have to re-wrap for each new parser.
                            markedStream.reset();
                        }
                    }
                });
    }


    @NonNull
    public static ImageHeaderParser.ImageType g(
            @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer)
            throws IOException {
        // A null buffer gives UNKNOWN. No ArrayPool is taken here.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(
                parsers,
                new h_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        try {

                            return parser.getType(buffer);
                        } finally {
                            ByteBufferUtil.rewind(buffer);
                        }
                    }
                });
    }

    /**
     * h mirrors d, with UNKNOWN as the "no answer" value: the first other type is returned, and an
     * empty list or all-UNKNOWN results give UNKNOWN.
     */
    @NonNull
    private static ImageHeaderParser.ImageType h(

            @NonNull List<ImageHeaderParser> parsers, h_2 operation) throws IOException {
        int parserCount = parsers.size();
        for (int i = 0; i < parserCount; i++) {
            ImageHeaderParser parser = parsers.get(i);

            ImageHeaderParser.ImageType type = operation.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }


    /**
     * d treats -1 from this callback as "try the next parser" and any other value as the answer.
     */
    private interface g {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * h treats UNKNOWN from this callback as "try the next parser" and any other type as the
     * answer.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
