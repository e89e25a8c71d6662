package unnamed;

interface ConfigSlots {
    /**
     * Each slot is read once from Settings when the interface is first initialised. Settings must
     * supply at least nine slots, and later changes are not seen.
     */
    int valueSlot0 = Settings.getInstance().getValueSlots()[0];

    int valueSlot1 = Settings.getInstance().getValueSlots()[1];

    int valueSlot2 = Settings.getInstance().getValueSlots()[2];

    int valueSlot3 = Settings.getInstance().getValueSlots()[3];

    int valueSlot4 = Settings.getInstance().getValueSlots()[4];

    int valueSlot5 = Settings.getInstance().getValueSlots()[5];

    int valueSlot6 = Settings.getInstance().getValueSlots()[6];

    int valueSlot7 = Settings.getInstance().getValueSlots()[7];

    int valueSlot8 = Settings.getInstance().getValueSlots()[8];
}
