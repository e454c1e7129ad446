/*
 * Declares Marker, an interface with no members for types to implement.
 */
package com.norbedor.utility.factory

interface Marker
