/*
 * Copies entries 0 through 8 of Config's value-slot array into nine int constants once, when the
 * interface is first initialized; the array needs at least nine entries or initialization fails.
 */
package unnamed;

interface ConfigSlots {
    int valueSlot0 = Config.getInstance().getValueSlots()[0];

    int valueSlot1 = Config.getInstance().getValueSlots()[1];

    int valueSlot2 = Config.getInstance().getValueSlots()[2];

    int valueSlot3 = Config.getInstance().getValueSlots()[3];

    int valueSlot4 = Config.getInstance().getValueSlots()[4];

    int valueSlot5 = Config.getInstance().getValueSlots()[5];

    int valueSlot6 = Config.getInstance().getValueSlots()[6];

    int valueSlot7 = Config.getInstance().getValueSlots()[7];

    int valueSlot8 = Config.getInstance().getValueSlots()[8];
}
