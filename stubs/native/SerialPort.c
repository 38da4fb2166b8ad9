/* Stand-in for the device driver library libSerialPort.so: the natives of com.evlania.serialport.SerialPort on a POSIX tty (raw, at the given baud). */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

#include "baud.h"

/* Android names the int field of java.io.FileDescriptor "descriptor", the JDK "fd". */
static jfieldID descriptor_field(JNIEnv *env, jclass cls)
{
    jfieldID id = (*env)->GetFieldID(env, cls, "descriptor", "I");
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        id = (*env)->GetFieldID(env, cls, "fd", "I");
    }
    return id;
}

/* Opens path read-write as a raw tty at baudrate; NULL when the rate is unknown or the path fails. */
JNIEXPORT jobject JNICALL
Java_com_evlania_serialport_SerialPort_open(JNIEnv *env, jobject thiz, jstring path, jint baudrate)
{
    speed_t speed = baud_to_speed(baudrate);
    const char *cpath;
    int fd;
    struct termios cfg;
    jclass cls;
    jmethodID init;
    jfieldID field;
    jobject fdobj;

    if (speed == (speed_t) -1 || path == NULL)
        return NULL;
    cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL)
        return NULL;
    fd = open(cpath, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (fd < 0)
        return NULL;

    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }

    cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    if (cls == NULL) {
        close(fd);
        return NULL;
    }
    init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    field = descriptor_field(env, cls);
    if (init == NULL || field == NULL) {
        close(fd);
        return NULL;
    }
    fdobj = (*env)->NewObject(env, cls, init);
    if (fdobj == NULL) {
        close(fd);
        return NULL;
    }
    (*env)->SetIntField(env, fdobj, field, fd);
    return fdobj;
}

/* Closes the descriptor held in this.mFd, unless the Java streams closed it already. */
JNIEXPORT void JNICALL
Java_com_evlania_serialport_SerialPort_close(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID mFd = (*env)->GetFieldID(env, cls, "mFd", "Ljava/io/FileDescriptor;");
    jobject fdobj;
    jfieldID field;
    jint fd;

    if (mFd == NULL)
        return;
    fdobj = (*env)->GetObjectField(env, thiz, mFd);
    if (fdobj == NULL)
        return;
    field = descriptor_field(env, (*env)->GetObjectClass(env, fdobj));
    if (field == NULL)
        return;
    fd = (*env)->GetIntField(env, fdobj, field);
    if (fd >= 0) {
        close(fd);
        (*env)->SetIntField(env, fdobj, field, -1);
    }
}
