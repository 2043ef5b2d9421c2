package app.chat.adapter

/*
 * The ticket list's swipe buttons read their row's position through one provider each; the five
 * providers are the same lambda, written as HolderPositionProvider1..5.
 */
typealias DeferPositionProvider = HolderPositionProvider1
typealias FailPositionProvider = HolderPositionProvider2
typealias DraftPositionProvider = HolderPositionProvider3
typealias ConfirmPositionProvider = HolderPositionProvider4
typealias FinishPositionProvider = HolderPositionProvider5
