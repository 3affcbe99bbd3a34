/*
 * Stand-in for the banner ad SDK's request (not the real SDK).
 */
package com.google.ads;

public class AdRequest
{
}
