/*
 * Empty class in the launch package, declaring no fields or methods.
 */
package com.dorlavo.im.launch;

public class LaunchRequest {
}
