// Stand-in for io.realm.RealmObject; see README. The base class of the objects Realm stores.
package io.realm;

public abstract class RealmObject {
}
