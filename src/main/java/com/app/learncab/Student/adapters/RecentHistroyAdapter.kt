/*
 * Declares an empty adapter class with no members, state or behaviour.
 */
package com.app.learncab.Student.adapters

class RecentHistroyAdapter {

}
