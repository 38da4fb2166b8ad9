// Stand-in for the POS terminal device SDK's PrintQueue: the app only declares a field of this type, so the class has no members.
package android.posapi;

public class PrintQueue {
}
