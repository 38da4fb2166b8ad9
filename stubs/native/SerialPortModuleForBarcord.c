/* Stand-in for the device driver library libSerialPortModuleForBarcord.so: the natives of lib.serialport.barcord.SerialPortForBarcord on a POSIX tty, with a reader thread calling scanCallback(byte[]). */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#include "baud.h"

struct port {
    int fd;
    volatile int running;
    volatile int closed_by_reader; /* close() came from scanCallback: the reader frees the port */
    jobject target;                /* global ref of the object whose scanCallback gets the data */
    jmethodID callback;
    pthread_t reader;
};

static JavaVM *vm;
static struct port *current;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void release(JNIEnv *env, struct port *p)
{
    close(p->fd);
    (*env)->DeleteGlobalRef(env, p->target);
    free(p);
}

static void *read_loop(void *arg)
{
    struct port *p = arg;
    JNIEnv *env;
    unsigned char buf[1024];
    struct pollfd pfd;

    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    pfd.fd = p->fd;
    pfd.events = POLLIN;
    while (p->running) {
        int r = poll(&pfd, 1, 100);
        ssize_t n;
        jbyteArray data;

        if (r <= 0)
            continue;
        if (!(pfd.revents & POLLIN)) {
            usleep(100000); /* hung up or failed: wait for close() */
            continue;
        }
        n = read(p->fd, buf, sizeof buf);
        if (n <= 0) {
            if (n < 0 && (errno == EINTR || errno == EAGAIN))
                continue;
            usleep(100000);
            continue;
        }
        data = (*env)->NewByteArray(env, (jsize) n);
        if (data == NULL) {
            (*env)->ExceptionClear(env);
            continue;
        }
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) n, (const jbyte *) buf);
        (*env)->CallVoidMethod(env, p->target, p->callback, data);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, data);
    }
    if (p->closed_by_reader)
        release(env, p);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Takes the current port out; later open, close and send no longer see it. */
static struct port *take_current(void)
{
    struct port *p;

    pthread_mutex_lock(&lock);
    p = current;
    current = NULL;
    pthread_mutex_unlock(&lock);
    return p;
}

/* Stops the reader of a port taken out and frees it, or lets the reader free it when called from scanCallback. */
static void stop(JNIEnv *env, struct port *p)
{
    if (p == NULL)
        return;
    p->running = 0;
    if (pthread_equal(pthread_self(), p->reader)) {
        p->closed_by_reader = 1;
        pthread_detach(p->reader);
        return;
    }
    pthread_join(p->reader, NULL);
    release(env, p);
}

/*
 * Opens cpath as a raw tty at baudrate and starts reading it for self (this when self is null).
 * A path that cannot be opened, or an unknown rate, leaves the port open before untouched.
 * The device's scanner node /dev/ttysWK1 is replaced by the tty that SCANNER_TTY names, if set.
 */
JNIEXPORT void JNICALL
Java_lib_serialport_barcord_SerialPortForBarcord_open(JNIEnv *env, jobject thiz, jobject self, jstring cpath, jint baudrate)
{
    speed_t speed = baud_to_speed(baudrate);
    const char *path, *tty;
    int fd;
    struct termios cfg;
    struct port *p;

    if (speed == (speed_t) -1 || cpath == NULL)
        return;
    path = (*env)->GetStringUTFChars(env, cpath, NULL);
    if (path == NULL)
        return;
    tty = getenv("SCANNER_TTY");
    fd = open(tty != NULL && strcmp(path, "/dev/ttysWK1") == 0 ? tty : path, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, cpath, path);
    if (fd < 0)
        return;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return;
    }

    p = calloc(1, sizeof *p);
    if (p == NULL) {
        close(fd);
        return;
    }
    p->fd = fd;
    p->target = (*env)->NewGlobalRef(env, self != NULL ? self : thiz);
    p->callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p->target), "scanCallback", "([B)V");
    if (p->callback == NULL) {
        (*env)->ExceptionClear(env);
        release(env, p);
        return;
    }
    (*env)->GetJavaVM(env, &vm);
    p->running = 1;

    if (pthread_create(&p->reader, NULL, read_loop, p) != 0) {
        release(env, p);
        return;
    }
    stop(env, take_current());
    pthread_mutex_lock(&lock);
    current = p;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_lib_serialport_barcord_SerialPortForBarcord_close(JNIEnv *env, jobject thiz)
{
    stop(env, take_current());
}

/* Writes all of data to the open port; nothing happens without one. */
JNIEXPORT void JNICALL
Java_lib_serialport_barcord_SerialPortForBarcord_send(JNIEnv *env, jobject thiz, jbyteArray data)
{
    jsize len, off = 0;
    jbyte *bytes;

    if (data == NULL)
        return;
    len = (*env)->GetArrayLength(env, data);
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (bytes == NULL)
        return;
    pthread_mutex_lock(&lock);
    while (current != NULL && off < len) {
        ssize_t n = write(current->fd, bytes + off, (size_t) (len - off));
        if (n < 0) {
            if (errno == EINTR)
                continue;
            break;
        }
        off += (jsize) n;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}
