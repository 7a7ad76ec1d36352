/*
 * A Thread subclass that declares no members of its own, so it behaves exactly like a plain
 * Thread.
 */
package vn.com.quademex.umer.core;

public class AuditSKUAdapter extends Thread {

}
