package androidx.lifecycle

import viewmodel.DefaultExtras

interface P_2 {
    fun d(): HashMap<String, Any>
}

interface h {
    fun a(): DefaultExtras
}

class J_2
