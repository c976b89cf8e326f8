// Stand-in for KRealmExtensions (com.vicpin.krealmextensions, not served): one-line saves, queries
// and deletes on the default Realm (here the in-memory io.realm stand-in), each in its own Realm
// instance; queries return unmanaged copies.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

/** Creates the object, or updates the stored one with the same primary key. */
fun <T : RealmObject> T.save() {
    Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction { it.copyToRealmOrUpdate(this) }
    }
}

fun <T : RealmObject> T.queryFirst(): T? = queryFirst {}

fun <T : RealmObject> T.queryFirst(query: RealmQuery<T>.() -> Unit): T? =
    Realm.getDefaultInstance().use { realm ->
        realm.where(javaClass).apply(query).findFirst()?.let { realm.copyFromRealm(it) }
    }

fun <T : RealmObject> T.queryAll(): List<T> =
    Realm.getDefaultInstance().use { realm ->
        realm.where(javaClass).findAll().map { realm.copyFromRealm(it) }
    }

fun <T : RealmObject> T.queryLast(): T? =
    Realm.getDefaultInstance().use { realm ->
        realm.where(javaClass).findAll().lastOrNull()?.let { realm.copyFromRealm(it) }
    }

fun <T : RealmObject> T.deleteAll() {
    Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction { it.delete(javaClass) }
    }
}
