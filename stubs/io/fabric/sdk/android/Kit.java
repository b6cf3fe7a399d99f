// Stand-in for the Fabric SDK's kit base type (Maven Central does not serve the Fabric SDK):
// a kit that Fabric.with accepts. It reports nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
