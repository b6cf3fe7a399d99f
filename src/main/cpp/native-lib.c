/*
 * native-lib: the audio broadcaster behind com.bridalio.mevo.remoteaudio.AudioBroadcaster and the
 * Wi-Fi interface record behind com.bridalio.connection.WifiNetworkController.
 *
 * Each PCM packet handed to jniProcessRawAudio goes out as one UDP datagram to the stream
 * description's host and port: a 12-byte RTP header (version 2, payload type 96, sequence,
 * timestamp in ticks, SSRC = session id) followed by the 16-bit samples in network byte order.
 * Nothing is sent while muted. The RMS level of the last packet is kept for getSoundLevel.
 */
#include <jni.h>

#include <errno.h>
#include <math.h>
#include <net/if.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#define RTP_HEADER_SIZE 12
#define RTP_VERSION 2
#define RTP_PAYLOAD_TYPE 96

/* Audio API ids, as returned by getAudioApiUnspecified / getAudioApiOpenSles. */
#define AUDIO_API_UNSPECIFIED 0
#define AUDIO_API_OPEN_SL_ES 1

/* Wi-Fi interface index recorded by setWifiNetworkInfo; 0 leaves sockets unbound. */
static volatile int wifi_if_index = 0;

typedef struct {
    /* Calls come from the capture, sampling and UI threads at once. */
    pthread_mutex_t lock;
    char *host;
    int port;
    uint32_t ssrc;
    double sample_rate;
    int channels;
    int bytes_per_frame;
    int ticks_per_second;
    int ticks_per_sample;
    int muted;
    int fd;
    uint16_t sequence;
    /* dBFS of the last packet; -INFINITY for silence, NAN before the first packet. */
    double level;
    uint8_t *datagram;
    size_t datagram_size;
} broadcaster;

/* Opens a UDP socket connected to host:port, bound to the Wi-Fi interface when one is recorded. */
static int open_socket(const char *host, int port) {
    struct addrinfo hints, *res, *ai;
    char service[16];
    int fd = -1;

    if (host == NULL || *host == '\0') {
        fprintf(stderr, "native-lib: no host to stream to\n");
        return -1;
    }
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_DGRAM;
    hints.ai_flags = AI_NUMERICSERV;
    snprintf(service, sizeof(service), "%d", port);
    int rc = getaddrinfo(host, service, &hints, &res);
    if (rc != 0) {
        fprintf(stderr, "native-lib: cannot resolve %s: %s\n", host, gai_strerror(rc));
        return -1;
    }
    int if_index = wifi_if_index;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        if (if_index != 0) {
            /* A failed bind leaves the socket on the default route. */
#ifdef SO_BINDTOIFINDEX
            if (setsockopt(fd, SOL_SOCKET, SO_BINDTOIFINDEX, &if_index, sizeof(if_index)) != 0)
#endif
            {
                char name[IF_NAMESIZE];
                if (if_indextoname((unsigned int) if_index, name) == NULL
                    || setsockopt(fd, SOL_SOCKET, SO_BINDTODEVICE, name, (socklen_t) strlen(name)) != 0) {
                    fprintf(stderr, "native-lib: cannot bind to interface %d: %s\n", if_index, strerror(errno));
                }
            }
        }
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
            break;
        }
        close(fd);
        fd = -1;
    }
    if (fd < 0) {
        fprintf(stderr, "native-lib: cannot open a socket to %s:%d: %s\n", host, port, strerror(errno));
    }
    freeaddrinfo(res);
    return fd;
}

static int call_int(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()I");
    return m == NULL ? 0 : (*env)->CallIntMethod(env, obj, m);
}

JNIEXPORT jlong JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_jniConstructor(JNIEnv *env, jobject thiz, jobject description) {
    if (description == NULL) {
        return 0;
    }
    broadcaster *b = calloc(1, sizeof(broadcaster));
    if (b == NULL) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, description);
    jstring host = (jstring) (*env)->CallObjectMethod(env, description,
            (*env)->GetMethodID(env, cls, "getHost", "()Ljava/lang/String;"));
    if (host != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, host, NULL);
        if (chars != NULL) {
            b->host = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, host, chars);
        }
    }
    b->port = call_int(env, description, cls, "getPort");
    b->ssrc = (uint32_t) call_int(env, description, cls, "getSessionId");
    b->sample_rate = (*env)->CallDoubleMethod(env, description,
            (*env)->GetMethodID(env, cls, "getSampleRate", "()D"));
    b->channels = call_int(env, description, cls, "getChannelsPerFrame");
    b->bytes_per_frame = call_int(env, description, cls, "getBytesPerFrame");
    b->ticks_per_second = call_int(env, description, cls, "getTicksPerSecond");
    b->ticks_per_sample = call_int(env, description, cls, "getTicksPerSample");
    b->muted = (*env)->CallBooleanMethod(env, description,
            (*env)->GetMethodID(env, cls, "isMuted", "()Z")) ? 1 : 0;
    if ((*env)->ExceptionCheck(env)) {
        free(b->host);
        free(b);
        return 0;
    }
    b->level = NAN;
    pthread_mutex_init(&b->lock, NULL);
    /* A socket that cannot be opened leaves fd at -1: levels are still measured, nothing is sent
     * until jniRestart opens it. */
    b->fd = open_socket(b->host, b->port);
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_jniProcessRawAudio(JNIEnv *env, jobject thiz, jlong handle,
        jobject buffer, jint limit, jint capacity, jlong timestamp) {
    broadcaster *b = (broadcaster *) (intptr_t) handle;
    if (b == NULL || buffer == NULL) {
        return;
    }
    const uint8_t *data = (*env)->GetDirectBufferAddress(env, buffer);
    jlong available = (*env)->GetDirectBufferCapacity(env, buffer);
    if (data == NULL || available < 0) {
        return;
    }
    size_t bytes = (size_t) (limit < available ? limit : available);
    if (b->bytes_per_frame > 0) {
        bytes -= bytes % (size_t) b->bytes_per_frame;
    }
    size_t samples = bytes / 2;

    /* Samples are 16-bit in the machine's byte order, as AudioRecord writes them. */
    const int16_t *pcm = (const int16_t *) data;
    double sum = 0;
    for (size_t i = 0; i < samples; i++) {
        sum += (double) pcm[i] * pcm[i];
    }
    double rms = samples > 0 ? sqrt(sum / (double) samples) : 0;

    pthread_mutex_lock(&b->lock);
    b->level = rms > 0 ? 20.0 * log10(rms / 32768.0) : -INFINITY;
    if (!b->muted && b->fd >= 0 && samples > 0) {
        size_t size = RTP_HEADER_SIZE + samples * 2;
        if (size > b->datagram_size) {
            uint8_t *grown = realloc(b->datagram, size);
            if (grown == NULL) {
                pthread_mutex_unlock(&b->lock);
                return;
            }
            b->datagram = grown;
            b->datagram_size = size;
        }
        uint8_t *p = b->datagram;
        uint32_t ticks = (uint32_t) ((uint64_t) timestamp * (uint64_t) b->ticks_per_sample);
        p[0] = RTP_VERSION << 6;
        p[1] = RTP_PAYLOAD_TYPE;
        p[2] = (uint8_t) (b->sequence >> 8);
        p[3] = (uint8_t) b->sequence;
        p[4] = (uint8_t) (ticks >> 24);
        p[5] = (uint8_t) (ticks >> 16);
        p[6] = (uint8_t) (ticks >> 8);
        p[7] = (uint8_t) ticks;
        p[8] = (uint8_t) (b->ssrc >> 24);
        p[9] = (uint8_t) (b->ssrc >> 16);
        p[10] = (uint8_t) (b->ssrc >> 8);
        p[11] = (uint8_t) b->ssrc;
        for (size_t i = 0; i < samples; i++) {
            uint16_t s = (uint16_t) pcm[i];
            p[RTP_HEADER_SIZE + 2 * i] = (uint8_t) (s >> 8);
            p[RTP_HEADER_SIZE + 2 * i + 1] = (uint8_t) s;
        }
        /* A lost datagram is not retried: the next packet follows 20 ms later. */
        send(b->fd, p, size, 0);
        b->sequence++;
    }
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT jdouble JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_getSoundLevel(JNIEnv *env, jobject thiz, jlong handle) {
    broadcaster *b = (broadcaster *) (intptr_t) handle;
    if (b == NULL) {
        return NAN;
    }
    pthread_mutex_lock(&b->lock);
    double level = b->level;
    pthread_mutex_unlock(&b->lock);
    return level;
}

static void set_muted(jlong handle, int muted) {
    broadcaster *b = (broadcaster *) (intptr_t) handle;
    if (b == NULL) {
        return;
    }
    pthread_mutex_lock(&b->lock);
    b->muted = muted;
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT void JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_jniMute(JNIEnv *env, jobject thiz, jlong handle) {
    set_muted(handle, 1);
}

JNIEXPORT void JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_jniUnmute(JNIEnv *env, jobject thiz, jlong handle) {
    set_muted(handle, 0);
}

JNIEXPORT void JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_jniRestart(JNIEnv *env, jobject thiz, jlong handle) {
    broadcaster *b = (broadcaster *) (intptr_t) handle;
    if (b == NULL) {
        return;
    }
    pthread_mutex_lock(&b->lock);
    if (b->fd >= 0) {
        close(b->fd);
    }
    b->fd = open_socket(b->host, b->port);
    pthread_mutex_unlock(&b->lock);
}

JNIEXPORT jint JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_getAudioApiOpenSles(JNIEnv *env, jclass cls) {
    return AUDIO_API_OPEN_SL_ES;
}

JNIEXPORT jint JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_getAudioApiUnspecified(JNIEnv *env, jclass cls) {
    return AUDIO_API_UNSPECIFIED;
}

JNIEXPORT void JNICALL
Java_com_bridalio_mevo_remoteaudio_AudioBroadcaster_nativeDestroyInstance(JNIEnv *env, jobject thiz, jlong handle) {
    broadcaster *b = (broadcaster *) (intptr_t) handle;
    if (b == NULL) {
        return;
    }
    /* The Java side holds its write lock here, so no other call is using the instance. */
    if (b->fd >= 0) {
        close(b->fd);
    }
    pthread_mutex_destroy(&b->lock);
    free(b->datagram);
    free(b->host);
    free(b);
}

/*
 * NetworkService passes (network handle, Wi-Fi interface index, SDK version); only the index is
 * kept, for sockets opened from now on.
 */
JNIEXPORT void JNICALL
Java_com_bridalio_connection_WifiNetworkController_setWifiNetworkInfo(JNIEnv *env, jclass cls, jlong session,
        jint state, jint mode) {
    wifi_if_index = state;
}
