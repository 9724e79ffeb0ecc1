/*
 * Returns the app's interface and help texts for a language name. Each getter passes one text per
 * language to pick, which looks up the name's index in LANGUAGES and returns the text at that
 * index, or the first (English) text when the name is not in the array. Every getter must
 * therefore list exactly ten texts in the order of LANGUAGES: one placed out of order shows under
 * the wrong language, and a missing one makes the later languages throw
 * ArrayIndexOutOfBoundsException. The only shared state is the constant LANGUAGES array, so the
 * getters can be called in any order and from anywhere.
 */
package com.mellatia.crchesttracker.support;

/**
 * The app's texts in its ten languages. "Unknown" (no language chosen yet) and any other key get
 * English.
 */
public class TextRetriever {

    /**
     * The index of a name here is the index of its text in every getter's argument list. Names are
     * matched with equals, so case and spelling must match exactly: "german" is not found and gets
     * English.
     */
    private static final String[] LANGUAGES = {"English", "Spanish", "Italian", "French", "German",
            "Portuguese", "Russian", "ChineseSimplify", "ChineseTraditional", "Japanese"};

    /** texts are in the order of LANGUAGES. */
    private static String pick(String language, String... texts) {
        // A linear scan over ten entries. The first exact match wins.
        for (int i = 0; i < LANGUAGES.length; i++) {
            // For example, "German" is at index 4, so the fifth text is returned. LANGUAGES[i] is
            // always the receiver, so a null language never throws here.
            if (LANGUAGES[i].equals(language)) return texts[i];
        }
        // Reached for null and for every name not in LANGUAGES. The English text is always the
        // first argument.
        return texts[0];
    }

    public static String getString_Langauge(String language) {
        // For example, "Japanese" is index 9 and gets "言語". "ChineseTraditional" gets "語言", the
        // picker title the first-run test expects on a zh-TW phone.
        return pick(language, "Language", "Idioma", "Lingua", "Langue", "Sprache", "Idioma", "Язык", "语言", "語言", "言語");
    }

    /**
     * Used as the tracker's title. After a switch to Japanese, the settings test reads "現在の宝箱の位置"
     * here.
     */
    public static String getString_CurrentChestPosition(String language) {
        return pick(language, "Current chest position", "Posición actual del cofre", "Posizione attuale del baule",
                "Position actuelle du coffre", "Aktuelle Truhenposition", "Posição atual do baú",
                "Текущая позиция сундука", "当前宝箱位置", "目前寶箱位置", "現在の宝箱の位置");
    }

    /**
     * ChineseTraditional and Japanese share the same characters, "最短時間". The tracker test expects
     * the Japanese label to be followed by a line break and a bracket.
     */
    public static String getString_ShortestTime(String language) {
        return pick(language, "Shortest time", "Tiempo mínimo", "Tempo minimo", "Temps minimum", "Kürzeste Zeit",
                "Tempo mínimo", "Минимальное время", "最短时间", "最短時間", "最短時間");
    }

    /**
     * Shown as a toast when the store cannot be opened, both from About's rate button and from the
     * More Apps posters.
     */
    public static String getString_FailedToOpenAppMarket(String language) {
        return pick(language, "Could not open the app store", "No se pudo abrir la tienda de aplicaciones",
                "Impossibile aprire lo store", "Impossible d'ouvrir la boutique d'applications",
                "App-Store konnte nicht geöffnet werden", "Não foi possível abrir a loja de aplicativos",
                "Не удалось открыть магазин приложений", "无法打开应用商店", "無法開啟應用程式商店", "アプリストアを開けませんでした");
    }

    /**
     * The finder's estimate before enough chests narrow down the positions. It is also the first
     * text an empty history shows.
     */
    public static String getString_MoreChestDataIsNeeded(String language) {
        return pick(language, "More chest data is needed", "Se necesitan más datos de cofres", "Servono più dati sui bauli",
                "Il faut plus de données de coffres", "Mehr Truhendaten nötig", "São necessários mais dados de baús",
                "Нужно больше данных о сундуках", "需要更多宝箱数据", "需要更多寶箱資料", "もっと宝箱のデータが必要です");
    }

    /** count is a number or a range such as "3-5". */
    public static String getString_AroundMoreChestsIsNeeded(String language, String count) {
        // count is concatenated into all ten strings before pick runs, so every version is built
        // on each call. With "1-5", English gives "Around 1-5 more chests are needed". A null
        // count would print as the word "null".
        return pick(language, "Around " + count + " more chests are needed", "Se necesitan unos " + count + " cofres más",
                "Servono circa " + count + " bauli in più", "Il faut environ " + count + " coffres de plus",
                "Noch etwa " + count + " Truhen nötig", "São necessários cerca de " + count + " baús a mais",
                "Нужно ещё около " + count + " сундуков", "还需要大约 " + count + " 个宝箱", "還需要大約 " + count + " 個寶箱",
                "あと約" + count + "個の宝箱が必要です");
    }

    public static String getString_ChestPositionFound(String language, int position) {
        // position is appended after pick, so the number follows the colon in every language. For
        // example, French with 84 gives "Position du coffre trouvée : 84".
        return pick(language, "Chest position found: ", "Posición del cofre encontrada: ", "Posizione del baule trovata: ",
                "Position du coffre trouvée : ", "Truhenposition gefunden: ", "Posição do baú encontrada: ",
                "Позиция сундука найдена: ", "已找到宝箱位置：", "已找到寶箱位置：", "宝箱の位置が見つかりました：") + position;
    }

    // The user manual ===========================================================================
    public static String getString_Question1(String language) {
        // The help screen's four question-and-answer pairs each have their own getter, numbered 1
        // to 4. The German Question1 and Answer4 are what the help test checks.
        return pick(language, "How do I find my chest position?", "¿Cómo encuentro mi posición de cofres?",
                "Come trovo la mia posizione dei bauli?", "Comment trouver ma position de coffres ?",
                "Wie finde ich meine Truhenposition?", "Como encontro minha posição de baús?",
                "Как найти мою позицию сундуков?", "如何找到我的宝箱位置？", "如何找到我的寶箱位置？", "宝箱の位置はどうやって見つけますか？");
    }

    public static String getString_Answer1(String language) {
        // Describes the finder flow that FinderTest drives: register chests until one position
        // fits, then show it.
        return pick(language,
                "Open the position finder and register each chest you receive. When only one position fits, it is shown.",
                "Abre el buscador de posición y registra cada cofre que recibas. Cuando solo encaja una posición, se muestra.",
                "Apri la ricerca della posizione e registra ogni baule che ricevi. Quando resta una sola posizione, viene mostrata.",
                "Ouvrez la recherche de position et enregistrez chaque coffre reçu. Quand une seule position convient, elle s'affiche.",
                "Öffne die Positionssuche und trage jede erhaltene Truhe ein. Passt nur noch eine Position, wird sie angezeigt.",
                "Abra o localizador de posição e registre cada baú que receber. Quando só uma posição serve, ela é mostrada.",
                "Откройте поиск позиции и отмечайте каждый полученный сундук. Когда подходит только одна позиция, она показывается.",
                "打开位置查找，登记你获得的每个宝箱。只剩一个位置符合时，就会显示出来。",
                "開啟位置查找，登記你獲得的每個寶箱。只剩一個位置符合時，就會顯示出來。",
                "位置検索を開き、受け取った宝箱を一つずつ登録してください。当てはまる位置が一つになると表示されます。");
    }

    public static String getString_Question2(String language) {
        return pick(language, "What does the chest tracker show?", "¿Qué muestra el rastreador de cofres?",
                "Cosa mostra il tracker dei bauli?", "Que montre le suivi des coffres ?", "Was zeigt der Truhen-Tracker?",
                "O que o rastreador de baús mostra?", "Что показывает трекер сундуков?", "宝箱追踪显示什么？",
                "寶箱追蹤顯示什麼？", "宝箱トラッカーには何が表示されますか？");
    }

    public static String getString_Answer2(String language) {
        // The 240 here matches the number of cells the rotation grid shows in the menus test.
        return pick(language,
                "Your position in the 240-chest cycle, the next four chests and how many chests come before the next Golden, Giant and Magical chest.",
                "Tu posición en el ciclo de 240 cofres, los próximos cuatro cofres y cuántos faltan para el próximo cofre de oro, gigante y mágico.",
                "La tua posizione nel ciclo di 240 bauli, i prossimi quattro bauli e quanti ne mancano al prossimo baule d'oro, gigante e magico.",
                "Votre position dans le cycle de 240 coffres, les quatre prochains coffres et le nombre de coffres avant le prochain coffre en or, géant et magique.",
                "Deine Position im Zyklus aus 240 Truhen, die nächsten vier Truhen und wie viele Truhen bis zur nächsten Gold-, Riesen- und Magischen Truhe kommen.",
                "Sua posição no ciclo de 240 baús, os próximos quatro baús e quantos faltam para o próximo baú de ouro, gigante e mágico.",
                "Вашу позицию в цикле из 240 сундуков, следующие четыре сундука и сколько осталось до ближайшего золотого, гигантского и магического.",
                "你在240个宝箱循环中的位置、接下来的四个宝箱，以及距离下一个金宝箱、巨型宝箱和魔法宝箱还有几个宝箱。",
                "你在240個寶箱循環中的位置、接下來的四個寶箱，以及距離下一個金寶箱、巨型寶箱和魔法寶箱還有幾個寶箱。",
                "240個の宝箱サイクルでの位置、次の4つの宝箱、次の金・巨大・魔法の宝箱までの数です。");
    }

    public static String getString_Question3(String language) {
        return pick(language, "I registered a chest by mistake.", "Registré un cofre por error.",
                "Ho registrato un baule per errore.", "J'ai enregistré un coffre par erreur.",
                "Ich habe eine Truhe versehentlich eingetragen.", "Registrei um baú por engano.",
                "Я отметил сундук по ошибке.", "我误登记了一个宝箱。", "我誤登記了一個寶箱。", "間違えて宝箱を登録しました。");
    }

    public static String getString_Answer3(String language) {
        // Names both ways to correct a registration: undo on the tracker, or edit to pick a
        // position again.
        return pick(language, "Tap undo on the chest tracker, or tap edit and pick your position again.",
                "Toca deshacer en el rastreador, o toca editar y elige tu posición de nuevo.",
                "Tocca annulla nel tracker, oppure tocca modifica e scegli di nuovo la posizione.",
                "Touchez annuler dans le suivi, ou touchez modifier et choisissez à nouveau votre position.",
                "Tippe im Tracker auf Rückgängig, oder tippe auf Bearbeiten und wähle deine Position neu.",
                "Toque em desfazer no rastreador, ou toque em editar e escolha sua posição de novo.",
                "Нажмите «отменить» в трекере или «изменить» и выберите позицию заново.",
                "在追踪页点撤销，或点编辑重新选择你的位置。", "在追蹤頁點撤銷，或點編輯重新選擇你的位置。",
                "トラッカーで取り消しをタップするか、編集をタップして位置を選び直してください。");
    }

    public static String getString_Question4(String language) {
        return pick(language, "How do I change the language?", "¿Cómo cambio el idioma?", "Come cambio la lingua?",
                "Comment changer la langue ?", "Wie ändere ich die Sprache?", "Como mudo o idioma?", "Как сменить язык?",
                "如何更改语言？", "如何更改語言？", "言語を変えるには？");
    }

    public static String getString_Answer4(String language) {
        // This path, menu then Settings then Language, is the route the tests tap to reach the
        // language picker.
        return pick(language, "Open the menu, then Settings, then Language.", "Abre el menú, luego Ajustes y luego Idioma.",
                "Apri il menu, poi Impostazioni, poi Lingua.", "Ouvrez le menu, puis Paramètres, puis Langue.",
                "Öffne das Menü, dann Einstellungen, dann Sprache.", "Abra o menu, depois Configurações, depois Idioma.",
                "Откройте меню, затем «Настройки», затем «Язык».", "打开菜单，然后点设置，再点语言。",
                "開啟選單，然後點設定，再點語言。", "メニューを開き、設定、言語の順にタップしてください。");
    }
}
