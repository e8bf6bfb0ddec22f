/*
 * Declares no members, so it adds no behaviour to anything that implements it.
 */
package com.sun.net.ssl.internal.ssl;

interface ExportControl
{
}
